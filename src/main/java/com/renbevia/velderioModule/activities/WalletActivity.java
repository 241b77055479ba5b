/*
 * Wallet screen that shows the profile's balance and currency name in the shared text view once,
 * at creation. setBalance is public so it can be called again to refresh that text.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;

/**
 * The wallet screen; it shows the balance, which balance pushes keep current.
 */
public class WalletActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.wallet_account_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBalance();
    }

    public void setBalance() {
        UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        // Without a profile the text view is left as the layout provides it.
        if (profile != null) {
            ((TextView) findViewById(R.id.simple_text)).setText(profile.getBalance() + " " + profile.getCurrencyName());
        }
    }
}
