package com.renbevia.velderioModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.activities.RegistrationActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.fragments.AccountDetailsFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program against a fresh stand-in server and drives its screens as a user does.
 */
public final class TestSupport {

    /**
     * Shared by all tests, replaced by restart() and also swapped by SignInTest's reconnect test.
     */
    public static StandInServer server;

    private TestSupport() {
    }

    /**
     * A new stand-in with its seed data; the program's socket reconnects to it from the welcome
     * screen. The program's own state goes back to logged out.
     */
    public static StandInServer restart() throws Exception {
        // The new server uses the same ports, so the old one is stopped first. The wait makes sure
        // the program has seen the drop, or startWelcome's connection wait could pass at once on
        // the old link.
        if (server != null) {
            server.stop();
            waitFor(() -> !NetworkController.isConnected);
        }
        server = new StandInServer(StandInServer.DEFAULT_WS_PORT, StandInServer.DEFAULT_GEO_PORT);
        server.start();
        // Puts the program back to logged out; the bet slip and the static locks are reset so a
        // test that stopped mid-request cannot block the next.
        DataController.getInstance().initLogOutFirstTime();
        BetSlipController.getBetSlip().getBetList().clear();
        WelcomeViewActivity.sCanSignIn = true;
        RegistrationActivity.sCanRegister = true;
        AccountDetailsFragment.sCanSave = true;
        return server;
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) {
        // The 10 000 ms limit is wall-clock time; each round spends 20 ms of looper time and 20 ms
        // of real sleep, so about 250 rounds at most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check so posted work is done before the condition is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives the socket threads time to deliver messages.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last check after the deadline, failing with a message if it still does not hold.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static WelcomeViewActivity startWelcome() {
        // setup() takes the activity through create, start and resume; it is returned only once
        // the socket is connected.
        WelcomeViewActivity welcome = Robolectric.buildActivity(WelcomeViewActivity.class).setup().get();
        waitFor(() -> NetworkController.isConnected);
        return welcome;
    }

    /**
     * Starts the activity that the given one asked for, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Under Robolectric a started activity is only recorded; this takes the next recorded
        // intent and builds it, so each intent is used once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no start of " + type.getSimpleName() + " but " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Signs in from the welcome screen and opens the account screen once the profile is in.
     */
    public static AccountActivity signIn(String user, String password) {
        final WelcomeViewActivity welcome = startWelcome();
        ((EditText) welcome.findViewById(R.id.welcome_user_name)).setText(user);
        ((EditText) welcome.findViewById(R.id.welcome_password)).setText(password);
        welcome.findViewById(R.id.welcome_sign_in).performClick();
        // The account screen is opened only once both the profile and its currency object are in.
        waitFor(() -> DataController.getInstance().getProfileData().getUserProfileGlobal() != null
                        && DataController.getInstance().getProfileData().getUserProfileGlobal().getCurrencyObject() != null);
        return next(welcome, AccountActivity.class);
    }

    public static AccountActivity signInDemo() {
        return signIn("demo", "demo1234");
    }

    /**
     * The message of the dialog shown last, once one is showing.
     */
    public static String dialogMessage() {
        // Polls until a dialog exists and is showing.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing();
        });
        // The latest dialog must be an AlertDialog with the standard message view, or the cast
        // fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
