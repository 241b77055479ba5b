/*
 * Bonuses account screen; the shared base supplies layout and toolbar, this only the title.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class BonusesActivityTabs extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.bonuses_account_view);
    }
}
