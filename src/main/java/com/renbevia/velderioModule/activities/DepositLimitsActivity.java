/*
 * Deposit limits screen; it reuses the simple layout and toolbar and supplies just its title
 * resource.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class DepositLimitsActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.deposit_limits_account_view);
    }
}
