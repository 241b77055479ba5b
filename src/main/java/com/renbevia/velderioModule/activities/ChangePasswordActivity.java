/*
 * Change password screen; SimpleScreenActivity builds it, and this class supplies only the toolbar
 * title.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class ChangePasswordActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.change_password_account_view);
    }
}
