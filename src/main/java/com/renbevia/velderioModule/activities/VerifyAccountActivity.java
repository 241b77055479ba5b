/*
 * Verify account screen built by SimpleScreenActivity, which shows the title returned here.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class VerifyAccountActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.verify_account_account_view);
    }
}
