/*
 * Opens the personal details screen. On first creation it puts AccountDetailsFragment into the
 * shared container, and each creation requests the profile settings.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.fragments.AccountDetailsFragment;

/**
 * Personal details: hosts the account details form and asks for the profile settings that fill it.
 */
public class PersonalDetailsTabs extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.personal_details_account_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, because the fragment manager restores the
        // fragment itself and a new one would replace it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.simple_container, AccountDetailsFragment.newInstance())
                    .commitNow();
        }
        NetworkController.getNetworkController().getUserProfileSettings();
    }
}
