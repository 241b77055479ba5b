/*
 * Holds references to the screens that are alive and routes server results, errors and loader
 * changes to whichever of them is registered. Each screen hands itself in through a setter, and
 * context names the screen in front. Every routing method checks its target for null and does
 * nothing when that screen is gone. Replies are dispatched by request id in enableButtons and
 * disableLoaders, and by screen type in the error and dialog methods. Logout and sign-in also pass
 * through here, joining DataController's session state with moves between screens.
 */
package com.renbevia.velderioModule.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.activities.BetSlipActivity;
import com.renbevia.velderioModule.activities.CashOutActivity;
import com.renbevia.velderioModule.activities.PersonalDetailsTabs;
import com.renbevia.velderioModule.activities.RegistrationActivity;
import com.renbevia.velderioModule.activities.SelfExclusionActivity;
import com.renbevia.velderioModule.activities.TermsAndConditionsActivity;
import com.renbevia.velderioModule.activities.WalletActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.fragments.AccountDetailsFragment;
import com.renbevia.velderioModule.utils.DialogUtils;

/**
 * Knows the screens that are open and brings network results to them. Every method runs on the
 * main thread (NetworkController posts each frame there).
 */
public class ViewController {

    private static ViewController viewController;

    /**
     * The screen in front, as set by setContext; most dialogs, toasts and moves between screens
     * start from it, and it may be any Context.
     */
    private Context context;
    private AccountActivity accountActivity;
    private CashOutActivity cashOutActivity;
    private CircularProgress cashOutLoaderView;
    private AccountDetailsFragment accountDetailsFragment;
    private RegistrationActivity registrationActivity;
    private CircularProgress registrationLoader;
    private SelfExclusionActivity selfExclusionActivity;
    private BetSlipActivity betSlipActivity;
    private WelcomeViewActivity welcomeViewActivity;
    private DrawerLayout mainNavigationDrawer;
    private int unreadMsgCount;

    private ViewController() {
    }

    public static ViewController getViewController() {
        if (viewController == null) {
            viewController = new ViewController();
        }
        return viewController;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private String getString(int resId) {
        // Strings come from DataController's Resources, so DataController.init must have run
        // before any lookup.
        return DataController.getResources().getString(resId);
    }

    private AppCompatActivity currentActivity() {
        // The dialogs need a support FragmentManager, so any context that is not an
        // AppCompatActivity gives null, and the dialog methods then show nothing.
        return context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
    }

    // -------------------- replies of every request --------------------

    /**
     * Gives back the control that waited for the request with this id.
     */
    public void enableButtons(int rid) {
        // Each request id frees the control it blocked: rid 1 the sign-in button, 2 and 62 the
        // registration button, 5 the details form's save flag, 13 the logout buttons, 21 the
        // self-exclusion button and 54 the bet slip's block flag. Any other id changes nothing.
        // The static flags are set even when their screen is closed.
        switch (rid) {
            case 1:
                if (welcomeViewActivity != null) {
                    welcomeViewActivity.enableSignIn(true);
                }
                break;
            case 2:
            case 62:
                if (registrationActivity != null) {
                    registrationActivity.enableRegistrationButton(true);
                }
                break;
            case 5:
                AccountDetailsFragment.sCanSave = true;
                break;
            case 13:
                enableLogoutButtons(true);
                break;
            case 21:
                if (selfExclusionActivity != null) {
                    selfExclusionActivity.enableSelfExclusionButton(true);
                }
                break;
            case 54:
                BetSlipController.sIsBetBlocked = false;
                break;
        }
    }

    /**
     * Stops the loader that ran while the request with this id was under way.
     */
    public void disableLoaders(int rid) {
        // The screen's own stopLoad comes first; without the screen, a loader handed in separately
        // is ended, but only while it is running. For example, rid 72 with no cash-out screen and
        // a started cashOutLoaderView calls end on that loader.
        switch (rid) {
            case 2:
            case 62:
                if (registrationActivity != null) {
                    registrationActivity.stopLoad();
                } else if (registrationLoader != null && registrationLoader.isStarted()) {
                    registrationLoader.end();
                }
                break;
            case 72:
            case 111111111:
                if (cashOutActivity != null) {
                    cashOutActivity.stopLoad();
                } else if (cashOutLoaderView != null && cashOutLoaderView.isStarted()) {
                    cashOutLoaderView.end();
                }
                break;
            case 54:
            case 77:
                stopLoaderGameView();
                break;
        }
    }

    public void stopLoaderGameView() {
        if (betSlipActivity != null) {
            betSlipActivity.showLoader(false);
        }
    }

    public void startLoaderGameView() {
        if (betSlipActivity != null) {
            betSlipActivity.showLoader(true);
        }
    }

    /**
     * Shows an error on the screen in front: the details form and the registration screen show it
     * themselves, any other screen in a dialog.
     */
    public void showErrorMsg(String message) {
        // The details form is used only while its fragment is attached to an activity; otherwise
        // the check falls through, and a details screen then gets the dialog. A context that is
        // not an Activity shows nothing.
        if (context instanceof PersonalDetailsTabs && accountDetailsFragment != null && accountDetailsFragment.getActivity() != null) {
            accountDetailsFragment.showError(message);
        } else if (context instanceof RegistrationActivity) {
            ((RegistrationActivity) context).showError(message);
        } else if (context instanceof Activity) {
            DialogUtils.showErrorDialog((Activity) context, message, false);
        }
    }

    public void showWarningDialog(String message) {
        if (currentActivity() != null) {
            DialogUtils.showWarningDialog(currentActivity().getSupportFragmentManager(), message, false);
        }
    }

    public void showSuccessDialog(String message) {
        if (currentActivity() != null) {
            DialogUtils.showSuccessDialog(currentActivity().getSupportFragmentManager(), message, false);
        }
    }

    public void showVerificationDialog() {
        if (currentActivity() != null) {
            DialogUtils.showVerifyMessage(currentActivity().getSupportFragmentManager(),
                    getString(R.string.verification_needed), false, getString(R.string.warning));
        }
    }

    /**
     * After a refused login the sign-in button may be pressed again.
     */
    public void checkClicking() {
        // The static flag is reset whether or not a welcome screen is registered.
        WelcomeViewActivity.sCanSignIn = true;
        if (welcomeViewActivity != null) {
            welcomeViewActivity.enableSignIn(true);
        }
    }

    public void showUnknownHostToast() {
        showToastText(getString(R.string.unknown_host));
    }

    public void showNoInternetToast() {
        showToastText(getString(R.string.no_internet));
    }

    public void showUnknownException() {
        showToastText(getString(R.string.unknown_exception));
    }

    private void showToastText(String text) {
        // Without a context the message is dropped.
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    // -------------------- live data --------------------

    private void notifyCurrentView() {
        // Only a screen that implements ViewUpdater is refreshed, and always with false. The
        // update methods below all end here, and their boolean argument does not change that.
        if (context instanceof ViewUpdater) {
            ((ViewUpdater) context).notifyViewUpdate(false);
        }
    }

    public void updateActiveGameView(boolean update) {
        notifyCurrentView();
    }

    public void updateQuickBetView(boolean update) {
        notifyCurrentView();
    }

    public void updateSportListView(boolean update) {
        notifyCurrentView();
    }

    public void updateRegionListView(boolean update) {
        notifyCurrentView();
    }

    public void updateCompetitionListView(boolean update) {
        notifyCurrentView();
    }

    public void updateGameListView(boolean update) {
        notifyCurrentView();
    }

    /**
     * Refreshes the registered bet slip screen, whichever screen is in front.
     */
    public void updateBetSlipEvents() {
        if (betSlipActivity != null) {
            betSlipActivity.updateList();
        }
    }

    public void updateRecentBetsList() {
        // Recent-bet updates reach the cash-out screen only, where changeCashOutPossibleAmount
        // runs.
        if (cashOutActivity != null) {
            cashOutActivity.changeCashOutPossibleAmount();
        }
    }

    public void updateAllBetsList() {
        notifyCurrentView();
    }

    public void updateBetEventActivity() {
        notifyCurrentView();
    }

    public void setAccountActivityData() {
        if (accountActivity != null) {
            accountActivity.setAccountData();
        }
    }

    public void setBetSlipSwipeBalance() {
        if (betSlipActivity != null) {
            betSlipActivity.setBalance();
        }
    }

    public void setInWalletActivity() {
        // Refreshes the balance only when the wallet is the screen in front.
        if (context instanceof WalletActivity) {
            ((WalletActivity) context).setBalance();
        }
    }

    // -------------------- account --------------------

    public void setAccountActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    /**
     * Hands the casino balance reply to the account screen.
     */
    public void setAccountCasinoBalance(String json) {
        if (accountActivity != null) {
            // The reply goes to performAction with code 8, still unparsed.
            accountActivity.performAction(8, json);
        }
    }

    public void enableLogoutButtons(boolean enable) {
        if (accountActivity != null) {
            accountActivity.enableLogoutBtn(enable);
        }
    }

    /**
     * Logs the user out on the server; the reply brings the welcome screen back.
     */
    public void logoutView() {
        NetworkController.getNetworkController().logout();
    }

    /**
     * Clears the session after the server confirmed the logout and shows the welcome screen.
     */
    public void onLogout() {
        // Session data is cleared before the welcome screen opens. The account screen reference is
        // dropped so that later replies no longer reach it.
        DataController.getInstance().initLogOutFirstTime();
        accountActivity = null;
        goToWelcomeActivity();
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setMainNavigationDrawer(DrawerLayout drawerLayout, Activity activity) {
        this.mainNavigationDrawer = drawerLayout;
    }

    /**
     * The drawer can be opened only by a signed-in user.
     */
    public void updateNavigationDrawerView() {
        if (mainNavigationDrawer != null) {
            // When signed out, the drawer is locked closed so it cannot be swiped open.
            mainNavigationDrawer.setDrawerLockMode(DataController.getInstance().isSignIn()
                    ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Puts the user's name and balance on the drawer's title.
     */
    public void setNavigationDrawerData() {
        UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        if (mainNavigationDrawer != null && profile != null) {
            // The title is the name and the balance joined by one space: user name player1 with
            // balance 12.5 gives "player1 12.5".
            mainNavigationDrawer.setDrawerTitle(GravityCompat.START, profile.getUsername() + " " + profile.getBalance());
        }
    }

    // -------------------- sign in and registration --------------------

    public void setWelcomeViewActivity(WelcomeViewActivity welcomeViewActivity) {
        this.welcomeViewActivity = welcomeViewActivity;
    }

    /**
     * A login succeeded: the account screen opens.
     */
    public void onSignedIn() {
        // Falls back to the registered welcome screen when no context is set; with neither,
        // nothing opens.
        Context from = context != null ? context : welcomeViewActivity;
        if (from != null) {
            Intent intent = new Intent(from, AccountActivity.class);
            // Starting an activity from a context that is not an Activity, such as an application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }
    }

    public void setRegistrationLoader(CircularProgress loader) {
        this.registrationLoader = loader;
    }

    public void setRegistrationActivity(RegistrationActivity registrationActivity) {
        this.registrationActivity = registrationActivity;
    }

    /**
     * Shows the registration result on the registration screen.
     */
    public void showRegistrationMessage(int messageType, String message) {
        if (registrationActivity != null) {
            // messageType is passed on as the screen's action code, together with the text.
            registrationActivity.performAction(messageType, message);
        }
    }

    /**
     * The geolocation answer arrived: the registration screen selects that country.
     */
    public void updateRegistrationCountry() {
        if (registrationActivity != null) {
            registrationActivity.updateView();
        }
    }

    public void startTermsAndConditionsActivity() {
        if (context != null) {
            // Without a current context nothing opens.
            context.startActivity(new Intent(context, TermsAndConditionsActivity.class));
        }
    }

    public void goToLogin() {
        goToWelcomeActivity();
    }

    public void goToWelcomeActivity() {
        // Uses the same fallback to the welcome screen as onSignedIn.
        Context from = context != null ? context : welcomeViewActivity;
        if (from != null) {
            WelcomeViewActivity.startActivity(from, true);
        }
    }

    public void finishRegistrationActivity() {
        if (registrationActivity != null) {
            registrationActivity.finish();
            // The reference is cleared after finish, so later registration replies skip the
            // screen, and disableLoaders falls back to registrationLoader.
            registrationActivity = null;
        }
    }

    // -------------------- other screens --------------------

    public void setCashOutLoaderView(CircularProgress loaderView) {
        this.cashOutLoaderView = loaderView;
    }

    public void setCashOutActivity(CashOutActivity cashOutActivity) {
        this.cashOutActivity = cashOutActivity;
    }

    public void setAccountDetailsFragment(AccountDetailsFragment accountDetailsFragment) {
        this.accountDetailsFragment = accountDetailsFragment;
    }

    /**
     * The profile settings reply is in: the details form fills itself once its views exist.
     */
    public void setPersonalDetailsData() {
        // If the fragment's views do not exist yet, the data is not applied here.
        if (accountDetailsFragment != null && accountDetailsFragment.getView() != null) {
            accountDetailsFragment.setData();
        }
    }

    /**
     * A profile update was accepted.
     */
    public void onProfileUpdated() {
        // The toast is shown only while the fragment is attached to an activity.
        if (accountDetailsFragment != null && accountDetailsFragment.getActivity() != null) {
            accountDetailsFragment.showToast(getString(R.string.profile_updated));
        }
    }

    public void setSelfExclusionActivity(SelfExclusionActivity selfExclusionActivity) {
        this.selfExclusionActivity = selfExclusionActivity;
    }

    public void onSelfExclusionSet() {
        if (selfExclusionActivity != null) {
            selfExclusionActivity.showToast(getString(R.string.self_exclusion_done));
        }
    }

    public void onCashOutDone(String paid) {
        // The paid text fills the format placeholder of the cash_out_success string.
        showSuccessDialog(String.format(getString(R.string.cash_out_success), paid));
    }

    // -------------------- bet slip --------------------

    public void setBetSlipActivity(BetSlipActivity betSlipActivity) {
        // Bet slip loader changes, list updates and balance updates reach the screen only while it
        // is registered here.
        this.betSlipActivity = betSlipActivity;
    }

    public BetSlipActivity getBetSlipView() {
        return betSlipActivity;
    }

    public void closeKeyboard() {
        Activity activity = currentActivity();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // hidden.
        if (activity != null && activity.getCurrentFocus() != null) {
            View focus = activity.getCurrentFocus();
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showEventDeletedDialog() {
        showWarningDialog(getString(R.string.event_deleted));
    }

    public void showEventBlockedDialog() {
        showWarningDialog(getString(R.string.event_blocked));
    }

    public void openMessageForStakeValue() {
        showWarningDialog(getString(R.string.enter_stake));
    }

    public void openLoginMessageForBet() {
        showWarningDialog(getString(R.string.login_to_bet));
    }

    public void onBetPlaced() {
        // Like the warning helpers above, this shows its dialog only when an AppCompatActivity is
        // in front.
        showSuccessDialog(getString(R.string.bet_placed));
    }
}
