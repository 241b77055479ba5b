/*
 * Terms and conditions screen; the base class builds it, and this returns the title string.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class TermsAndConditionsActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.terms_account_view);
    }
}
