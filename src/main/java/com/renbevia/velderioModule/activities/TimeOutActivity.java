/*
 * Time-out account screen; the base class lays it out and this gives the title.
 */
package com.renbevia.velderioModule.activities;

import com.renbevia.velderioModule.R;

public class TimeOutActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.time_out_account_view);
    }
}
