/*
 * Shows a screen where the user picks a self-exclusion period from options in the app
 * configuration and submits it through the network controller. onCreate first checks the
 * configuration; if it is missing or has no main section, the user goes to the welcome screen and
 * this screen closes. Otherwise it sets up a back-style toolbar, fits the info text around the
 * icon and fills the spinner from the configured options. Pressing the button disables it and
 * sends a limit string built from the chosen option; enableSelfExclusionButton and showToast are
 * public so code outside the class can re-enable the button and report results.
 */
package com.renbevia.velderioModule.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;

public class SelfExclusionActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {
    private DrawerLayout dl_navigator;
    private Toolbar mToolbar;
    private ToolbarManager mToolbarManager;
    private Button selfExclusionBtn;
    private Spinner exclusionSpinner;
    /**
     * Labels in the same order as the configured options, so a spinner position is also an index
     * into that option array.
     */
    private ArrayList<String> spinnerData;
    private Context context;
    private int TEMPOBET_ID = 344;
    private AppConfig appConfig;

    /**
     * Ceiling division for positive values: num 100 and divisor 30 give (100 + 29) / 30 = 4. A
     * divisor of zero throws ArithmeticException.
     */
    public static int roundUp(int num, int divisor) {
        return (num + divisor - 1) / divisor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_exclusion);
        appConfig = DataController.getInstance().getAppConfig();

        boolean goToWelcomeActivity = false;
        if(appConfig != null){
            if(appConfig.getMain() == null){
                goToWelcomeActivity = true;
            }
        } else {
            goToWelcomeActivity = true;
        }
        // The return is needed because the steps below read appConfig.getMain(), which would fail
        // on a null config or a null main section.
        if(goToWelcomeActivity) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        context = this;

        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.self_exclusion_account_view));

        mToolbar.setLayoutParams(UtilsDevice.setStatusBar(mToolbar,this));

        dl_navigator = (DrawerLayout) findViewById(R.id.main_dl);
        // The drawer stays closed and cannot be swiped open; the navigation button works as a back
        // button instead.
        dl_navigator.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView iconRightSideText = (TextView) findViewById(R.id.icon_side_text);
        TextView iconUnderSideText = (TextView)findViewById(R.id.icon_under_text);
        // The split runs later, after layout, because the view sizes are still zero during
        // onCreate.
        SetInfoTextView(icon, iconRightSideText, iconUnderSideText );

        exclusionSpinner = (Spinner) findViewById(R.id.exclusion_spinner);
        // Must follow the spinner lookup, since this method sets the adapter on exclusionSpinner.
        initExclusionSpinnerByConfig();


        mToolbarManager = new ToolbarManager(getDelegate(), mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), mToolbar, dl_navigator) {
            @Override
            public void onNavigationClick() {
                // Closes the screen rather than opening the drawer.
                finish();
            }

            @Override
            public boolean isBackState() {
                return true;
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return false;
            }
        });

        mToolbarManager.registerOnToolbarGroupChangedListener(this);
        // FAS gets the right-pointing arrow; every other language gets the left-pointing one.
        mToolbar.setNavigationIcon(DataController.appSettings.getCurrentLanguageType() != LanguageTypes.FAS ? R.drawable.ic_action_arrow_left : R.drawable.ic_action_arrow_right);
        ViewController.getViewController().setSelfExclusionActivity(this);
    }

    private void initExclusionSpinner() {
        String[] spinnerData = context.getResources().getStringArray(R.array.exclusion_period);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_spn, spinnerData);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        exclusionSpinner.setAdapter(adapter);
        selfExclusionBtn = (Button) findViewById(R.id.self_exclusion_btn);
        selfExclusionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String limitString = "";
                switch (exclusionSpinner.getSelectedItemPosition()) {
                    case 0:
                        limitString = "\"months\":\"6\"";
                        break;
                    case 1:
                        limitString = "\"years\":\"1\"";
                        break;
                    case 2:
                        limitString = "\"years\":\"100\"";
                        break;
                }
                enableSelfExclusionButton(false);
                NetworkController.getNetworkController().setSelfExclusion(limitString);
            }
        });
    }

    private void initExclusionSpinnerByConfig() {
        spinnerData = new ArrayList<String>();
        // Final so the click listener can capture it and map the selected position back to an
        // option.
        final AppConfig.Options[] optList = appConfig.getMain().getSelfExclusionConfig().getOptions();
        for (AppConfig.Options option : optList) {
            spinnerData.add(getStringResourceByName(option.getNameKey()));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spn, spinnerData);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        exclusionSpinner.setAdapter(adapter);
        selfExclusionBtn = (Button) findViewById(R.id.self_exclusion_btn);
        selfExclusionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the labels and optList keep the option order, so this position picks the
                // option the user saw.
                AppConfig.Options option = optList[exclusionSpinner.getSelectedItemPosition()];
                // An option without a limit sends no limit members.
                String limitString = "";
                if(option.getLimit() != null){
                    // For example, a limit of type months with period 6 and a config type of 2
                    // gives "months": 6, "exc_type":2.
                    limitString = "\"" + option.getLimit().getType() + "\": " + option.getLimit().getPeriod() + ", \"exc_type\":" + appConfig.getMain().getSelfExclusionConfig().getType();
                }
                // Stays disabled after a submit until some caller passes true to
                // enableSelfExclusionButton.
                enableSelfExclusionButton(false);
                NetworkController.getNetworkController().setClientSelfExclusion(limitString);
            }
        });
    }

    public void enableSelfExclusionButton(boolean enabled){
        selfExclusionBtn.setEnabled(enabled);
    }

    private String getStringResourceByName(String name)
    {
        String packageName = getPackageName();
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = getResources().getIdentifier(name, "string", packageName);
        return getString(resId);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the view controller gets this instance again each time the
        // screen returns to the foreground.
        ViewController.getViewController().setContext(this);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int groupId) {
    }

    // Keeps beside the icon only as many lines as fit its height; the rest moves to the text below.
    public void SetInfoTextView(final ImageView icon, final TextView iconRightSideText, final TextView iconUnderSideText ) {

        // Posting defers the work until the views are laid out, when the icon height and the text
        // Layout are available.
        iconRightSideText.post(new Runnable() {
            @Override
            public void run() {
                int iconHeight = icon.getHeight();
                int lineHeight = iconRightSideText.getLineHeight();
                // With an icon 100 px high and 30 px lines, 4 lines fit beside it, counting the
                // partly covered line.
                int lineNumbers = roundUp(iconHeight, lineHeight);

                // Nothing changes when the text already fits in that many lines.
                if (lineNumbers < iconRightSideText.getLineCount()) {

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconRightSideText.getLayoutParams();
                    // For 4 lines of 30 px this gives 122 px.
                    params.height = lineNumbers * lineHeight + 2;
                    iconRightSideText.setLayoutParams(params);

                    // Character offset where the first line beyond the fitted count begins; the
                    // text from here onward moves below the icon.
                    int splitOffset = iconRightSideText.getLayout().getLineStart(lineNumbers);
                    iconUnderSideText.setText(iconRightSideText.getText().toString().substring( splitOffset ));
                    // The end index is splitOffset-1, so the character just before the split point
                    // stays out of the side text.
                    iconRightSideText.setText(iconRightSideText.getText().toString().substring( 0, splitOffset-1 ));
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the split again after a configuration change that this activity handles itself,
        // because the icon and line sizes may differ.
        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView iconRightSideText = (TextView) findViewById(R.id.icon_side_text);
        TextView iconUnderSideText = (TextView)findViewById(R.id.icon_under_text);
        SetInfoTextView(icon, iconRightSideText, iconUnderSideText);
    }

    public void showToast(final String text){
        // Posting to the UI thread lets callers on any thread show the message; the application
        // context keeps the toast independent of this screen's lifetime.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
