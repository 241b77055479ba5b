package com.renbevia.velderioModule.activities;

/**
 * FAQ, rules or credits, as the ITEM_TYPE extra says; the title comes with ITEM_TITLE.
 */
public class FaqAndRulesActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        // The title is null when the extra is missing, so the toolbar shows no title.
        return getIntent().getStringExtra("ITEM_TITLE");
    }
}
