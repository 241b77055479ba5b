/*
 * Responsible gaming account screen; SimpleScreenActivity builds it, and this supplies its title.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class ResponsibleGamblingsActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.responsible_gaming_account_view);
    }
}
