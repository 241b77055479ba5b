/*
 * Messages account screen built by SimpleScreenActivity; only its toolbar title is set here.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class MessagesActivityTabs extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.messages_account_view);
    }
}
