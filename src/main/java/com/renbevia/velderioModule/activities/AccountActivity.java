/*
 * Builds the account menu screen. It first checks that DataController holds an app config with a
 * main section, and if not it sends the user to the welcome screen and stops. Otherwise it sets up
 * the toolbar, shows the cached profile's name, id, balance and currency, hides menu rows
 * according to the main config's feature flags, and then asks for fresh profile and balance data.
 * Setup order matters: intAccountData looks up the views that setAccountData and setUnreadMsgCount
 * later write into. After setup, the public methods performAction, setAccountData,
 * setUnreadMsgCount and enableLogoutBtn update the screen, and each menu row opens another
 * activity through the inner click listener.
 */
package com.renbevia.velderioModule.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserCasinoBalance;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.ViewUpdater;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;

public class AccountActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener, ViewUpdater {

    public static final String TAG = AppCompatActivity.class.getSimpleName();
    private ViewController viewController;
    private Button logoutBtn;
    private Context context;
    private TextView userName;
    private TextView userId;
    private TextView userBalance;
    private TextView bonusValue;
    private TextView currency;
    private UserProfileGlobal userProfile;
    private RelativeLayout messagesMainLayout;
    private RelativeLayout bonuseseMainLayout;
    private RelativeLayout timeOutMainLayout;
    private RelativeLayout selfExclMainLayout;
    private RelativeLayout depositLimitsMainLayout;
    private RelativeLayout verifyAccountMainLayout;
    private LinearLayout helpMainLayout;
    private RelativeLayout helpLayoutFaq;
    private RelativeLayout helpLayoutCredits;
    private RelativeLayout helpLayoutRules;
    private RelativeLayout helpLayoutTermsAndConditions;
    private RelativeLayout helpLayoutResponsibleGaming;
    private AppCompatDelegate mDelegate;
    /**
     * Set to true whenever the config is unusable, both in onCreate and in intAccountData's
     * fallback branch.
     */
    private boolean goToWelcomeActivity;
    /**
     * Main section of the app config. onCreate only continues past its check when this is
     * non-null, and intAccountData reads its flags to decide which rows stay visible.
     */
    private AppConfig.MainConfig mainConfig;
    private TextView unreadMsgCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        // Either a missing config or a missing main section triggers the redirect below, because
        // the menu layout depends on the main section's flags.
        AppConfig appConfig = DataController.getInstance().getAppConfig();
        goToWelcomeActivity = false;
        if (appConfig != null) {
            mainConfig = appConfig.getMain();
            if (mainConfig == null) {
                goToWelcomeActivity = true;
            }
        } else {
            goToWelcomeActivity = true;
        }
        // finish() does not stop onCreate, so the return keeps the setup below from running
        // after the redirect.
        if (goToWelcomeActivity) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        viewController = ViewController.getViewController();
        // context must be set before initToolbar, which passes it to UtilsDevice.setStatusBar, and
        // before intAccountData, which uses it for a colour lookup and for the menu listeners'
        // intents.
        context = this;
        initToolbar();
        intAccountData();
        // The cached profile is shown first. The two calls below then request fresh profile and
        // balance data without waiting for the results.
        setAccountData();
        DataController.getInstance().getUserProfileFromNetworkController();
        NetworkController.getNetworkController().getUserBalanceCall();
        logoutBtn = (Button) findViewById(R.id.logout_btn);
        // On logout the screen finishes first, then ViewController disables its logout buttons and
        // runs its logout view.
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                viewController.enableLogoutButtons(false);
                ViewController.getViewController().logoutView();
            }
        });
        // Registers this activity with ViewController, after every view field it touches has been
        // assigned.
        viewController.setAccountActivity(this);
    }

    /**
     * logoutBtn is assigned in onCreate after the config check, so this can only be called once
     * onCreate has passed that point.
     */
    public void enableLogoutBtn(boolean isEnable) {
        logoutBtn.setEnabled(isEnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden whenever the screen comes back to the front.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs on every resume, not just once, so the context, the unread badge and the drawer
        // reflect ViewController's current state when the user returns from a child screen.
        viewController.setContext(this);
        setUnreadMsgCount(ViewController.getViewController().getUnreadMsgCount());
        initDrawer();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.acc_menu_title));

        // Gets its delegate from the getDelegate override below, which creates one and keeps it.
        ToolbarManager mToolbarManager = new ToolbarManager(getDelegate(),
                mToolbar,
                0,
                R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);
        // isBackState returning true makes the navigation icon act as back: a click only finishes
        // this screen, and the drawer's slide progress is never synced to the icon.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable,
                getSupportFragmentManager(),
                mToolbar,
                null) {
            @Override
            public void onNavigationClick() {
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
        // LanguageTypes.FAS gets the right-pointing arrow; every other language gets the
        // left-pointing one.
        mToolbar.setNavigationIcon(DataController.appSettings.getCurrentLanguageType() != LanguageTypes.FAS ? R.drawable.ic_action_arrow_left :
                R.drawable.ic_action_arrow_right);
        mToolbar.setLayoutParams(UtilsDevice.setStatusBar(mToolbar, context));
    }

    /**
     * This callback and the two after it do nothing here; of the ViewUpdater callbacks, only
     * performAction changes the screen.
     */
    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void notifyViewUpdate(boolean withError) {

    }

    @Override
    public void showToast(String message) {

    }

    /**
     * Handles only action 8 and ignores the json argument. The bonus view is looked up again on
     * each call, and the text changes only when a profile and its casino balance exist and bonuses
     * are enabled in the main config.
     */
    @Override
    public void performAction(int action, String json) {
        switch (action) {
            case 8:
                bonusValue = (TextView) findViewById(R.id.bonus_value);
                userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();
                // Kept as an unchanged local so the Runnable below can capture the balance as it
                // was when this call was made.
                UserCasinoBalance userCasinoBalance = userProfile != null ? userProfile.getCasinoBalance() : null;
                if (userProfile != null && userCasinoBalance != null && DataController.getInstance().getAppConfig().getMain().isBonusesEnabled()) {
                    // The text is set through runOnUiThread because performAction may be called
                    // from a network thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The text is the bonus_value string with the bonus amount added
                            // directly after it; no separator is inserted.
                            bonusValue.setText(getString(R.string.bonus_value) + userCasinoBalance.getBonus());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Does nothing when no profile is cached. Otherwise it posts the update to the UI thread, so
     * it can be called from any thread once intAccountData has assigned the views.
     */
    public void setAccountData() {
        userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        if (userProfile != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userId.setText(String.format(getString(R.string.user_id), userProfile.getUniqueId()));
                    // The balance is shown as the plain String.valueOf of the value, with no
                    // currency formatting.
                    userBalance.setText(String.valueOf(userProfile.getBalance()));
                    // A null currency name or username leaves the view's current text in place
                    // rather than clearing it.
                    if (userProfile.getCurrencyName() != null) {
                        currency.setText(userProfile.getCurrencyName());
                    }
                    if (userProfile.getUsername() != null) {
                        userName.setText(userProfile.getUsername());
                    }
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * The drawer layout must be handed to ViewController before it is asked to refresh the
     * drawer's view and data.
     */
    private void initDrawer() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_account);
        viewController.setMainNavigationDrawer(mDrawerLayout, this);
        viewController.updateNavigationDrawerView();
        viewController.setNavigationDrawerData();
    }

    /**
     * Looks up the views, fills the balance icon, wires each menu row to its target activity and
     * hides rows the main config disables.
     */
    private void intAccountData() {

        TextView balanceIconFont = (TextView) findViewById(R.id.balance_icon);
        // A failure to set the icon is caught and printed so the rest of the screen still builds;
        // the gold colour is applied either way.
        try {
            IconsUtils.setIcon(balanceIconFont, DataController.iconsConteyner.icon_iconset_cash, IconsTypeEnum.icon_iconset_cash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        balanceIconFont.setTextColor(ContextCompat.getColor(context, R.color.gold));

        userName = (TextView) findViewById(R.id.user_name);
        userId = (TextView) findViewById(R.id.user_id);
        userBalance = (TextView) findViewById(R.id.balance);

        com.rey.material.widget.TextView accountItemWallet =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_wallet);
        com.rey.material.widget.TextView accountItemChangePassword =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_change_password);
        com.rey.material.widget.TextView accountItemTimeOutActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_time_out);
        com.rey.material.widget.TextView accountItemSelfExclusionActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_self_exclusion);
        com.rey.material.widget.TextView accountItemMessagesActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_messages);
        com.rey.material.widget.TextView accountItemPersonalDetailsActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_personal_details);
        com.rey.material.widget.TextView accountItemVerifyAccountActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_verify_account);
        com.rey.material.widget.TextView accountItemDepositLimitsActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_deposit_limits);
        com.rey.material.widget.TextView accountItemFAQActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_faq);
        com.rey.material.widget.TextView accountItemCopyrightCreditsActivity =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_copyright_credits);
        com.rey.material.widget.TextView accountItemTermsConditions =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_terms_conditions);
        com.rey.material.widget.TextView accountItemResponsibleGaming =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_res_gaming);
        com.rey.material.widget.TextView accountItemBonuses =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_bonuses);
        com.rey.material.widget.TextView accountItemRules =  (com.rey.material.widget.TextView) findViewById(R.id.account_item_rules);
        currency = (TextView) findViewById(R.id.user_currency);
        unreadMsgCount = (TextView) findViewById(R.id.unread_ms_count);
        // unreadMsgCount is assigned on the line above, and this call depends on it.
        setUnreadMsgCount(ViewController.getViewController().getUnreadMsgCount());

        accountItemWallet.setOnClickListener(new OnMenuItemClickCheckedListener(WalletActivity.class));
        accountItemChangePassword.setOnClickListener(new OnMenuItemClickCheckedListener(ChangePasswordActivity.class));
        accountItemTimeOutActivity.setOnClickListener(new OnMenuItemClickCheckedListener(TimeOutActivity.class));
        accountItemSelfExclusionActivity.setOnClickListener(new OnMenuItemClickCheckedListener(SelfExclusionActivity.class));
        accountItemMessagesActivity.setOnClickListener(new OnMenuItemClickCheckedListener(MessagesActivityTabs.class));
        accountItemPersonalDetailsActivity.setOnClickListener(new OnMenuItemClickCheckedListener(PersonalDetailsTabs.class));
        accountItemVerifyAccountActivity.setOnClickListener(new OnMenuItemClickCheckedListener(VerifyAccountActivity.class));
        accountItemDepositLimitsActivity.setOnClickListener(new OnMenuItemClickCheckedListener(DepositLimitsActivity.class));
        accountItemFAQActivity.setOnClickListener(new OnMenuItemClickCheckedListener(FaqAndRulesActivity.class));
        accountItemCopyrightCreditsActivity.setOnClickListener(new OnMenuItemClickCheckedListener(FaqAndRulesActivity.class));
        accountItemTermsConditions.setOnClickListener(new OnMenuItemClickCheckedListener(TermsAndConditionsActivity.class));
        accountItemResponsibleGaming.setOnClickListener(new OnMenuItemClickCheckedListener(ResponsibleGamblingsActivity.class));
        accountItemBonuses.setOnClickListener(new OnMenuItemClickCheckedListener(BonusesActivityTabs.class));
        accountItemRules.setOnClickListener(new OnMenuItemClickCheckedListener(FaqAndRulesActivity.class));

        helpMainLayout = (LinearLayout) findViewById(R.id.help_and_other_layout);
        helpLayoutFaq = (RelativeLayout) findViewById(R.id.faq_rel_layout);
        helpLayoutCredits = (RelativeLayout) findViewById(R.id.credit_rel_layout);
        helpLayoutRules = (RelativeLayout) findViewById(R.id.rules_rel_layout);
        helpLayoutTermsAndConditions = (RelativeLayout) findViewById(R.id.terms_rel_layout);
        helpLayoutResponsibleGaming = (RelativeLayout) findViewById(R.id.res_gaming_rel_layout);
        messagesMainLayout = (RelativeLayout) findViewById(R.id.account_messages_main_layout);
        bonuseseMainLayout = (RelativeLayout) findViewById(R.id.account_bonuses_main_layout);
        timeOutMainLayout = (RelativeLayout) findViewById(R.id.account_time_out_main_layout);
        selfExclMainLayout = (RelativeLayout) findViewById(R.id.account_self_excl_main_layout);
        depositLimitsMainLayout = (RelativeLayout) findViewById(R.id.account_deposit_limits_main_layout);
        verifyAccountMainLayout = (RelativeLayout) findViewById(R.id.account_verify_main_layout);

        // The whole help section is hidden only when all five help flags are false. Otherwise each
        // help row is hidden on its own; for example, with only FAQ enabled the section stays
        // visible with just the FAQ row showing.
        if (mainConfig != null) {
            if (!mainConfig.isHaveFaq() && !mainConfig.isHaveCopyrightAndCredit() && !mainConfig.isHaveTermsConditions() && !mainConfig.isHaveRules() && !mainConfig.isHaveResponsibleGaming()) {
                helpMainLayout.setVisibility(View.GONE);
            } else {
                helpMainLayout.setVisibility(View.VISIBLE);
                if (!mainConfig.isHaveRules())
                    helpLayoutRules.setVisibility(View.GONE);

                if (!mainConfig.isHaveFaq())
                    helpLayoutFaq.setVisibility(View.GONE);
                if (!mainConfig.isHaveTermsConditions())
                    helpLayoutTermsAndConditions.setVisibility(View.GONE);

                if (!mainConfig.isHaveCopyrightAndCredit())
                    helpLayoutCredits.setVisibility(View.GONE);

                if (!mainConfig.isHaveResponsibleGaming())
                    helpLayoutResponsibleGaming.setVisibility(View.GONE);

            }
            // These checks only ever hide rows, so any row not hidden keeps the visibility set in
            // the layout. The bonuses row follows freeBetEnabled.
            if (!mainConfig.freeBetEnabled())
                bonuseseMainLayout.setVisibility(View.GONE);
            if (!mainConfig.isHaveMessages())
                messagesMainLayout.setVisibility(View.GONE);
            if (!mainConfig.isHaveTimeOut())
                timeOutMainLayout.setVisibility(View.GONE);
            if (!mainConfig.isHaveSelfExclusion())
                selfExclMainLayout.setVisibility(View.GONE);
            if (!mainConfig.isDepositLimits())
                depositLimitsMainLayout.setVisibility(View.GONE);
            if (!mainConfig.isHaveVerifyAccount())
                verifyAccountMainLayout.setVisibility(View.GONE);
        } else {
            goToWelcomeActivity = true;
            WelcomeViewActivity.startActivity(this, true);
            finish();
        }
    }

    /**
     * Trace: count 0 with the badge visible makes it invisible and leaves the old text; count 3
     * with the badge invisible sets "3" and shows it; any other case only updates the text. A
     * badge in the GONE state is never made visible here.
     */
    public void setUnreadMsgCount(int count) {
        String countS = count + "";
        if (count == 0 && unreadMsgCount.getVisibility() == View.VISIBLE) {
            unreadMsgCount.setVisibility(View.INVISIBLE);
        } else if (count != 0 && unreadMsgCount.getVisibility() == View.INVISIBLE) {
            unreadMsgCount.setText(countS);
            unreadMsgCount.setVisibility(View.VISIBLE);
        } else {
            unreadMsgCount.setText(countS);
        }
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * AppCompatActivity routes its own calls through getDelegate, so this delegate, created on
     * first use with a null callback and then reused, serves the whole activity as well as the
     * ToolbarManager.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }

        return mDelegate;
    }

    /**
     * Click listener for a menu row that opens the given activity class, using the outer
     * activity's context.
     */
    private class OnMenuItemClickCheckedListener implements View.OnClickListener {

        private Class activityClass;

        public OnMenuItemClickCheckedListener(Class activityClass) {
            this.activityClass = activityClass;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, activityClass);
            // For the three CMS rows, the intent carries the item type, IS_FIRST_TIME set to true,
            // and a localized title. Other rows start their activity with no extras.
            if (v.getId() == R.id.account_item_faq) {
                intent.putExtra("ITEM_TYPE", CmsItemTypes.FAQ);
                intent.putExtra("IS_FIRST_TIME", true);
                intent.putExtra("ITEM_TITLE", getResources().getString(R.string.faq_account_view));
            } else if (v.getId() == R.id.account_item_rules) {
                intent.putExtra("ITEM_TYPE", CmsItemTypes.RULES);
                intent.putExtra("IS_FIRST_TIME", true);
                intent.putExtra("ITEM_TITLE", getResources().getString(R.string.rules_account_view));
            } else if (v.getId() == R.id.account_item_copyright_credits) {
                intent.putExtra("ITEM_TYPE", CmsItemTypes.COPYRIGHT);
                intent.putExtra("IS_FIRST_TIME", true);
                intent.putExtra("ITEM_TITLE", getResources().getString(R.string.copyright_and_legal_account_view));
            }
            context.startActivity(intent);
        }
    }

}
