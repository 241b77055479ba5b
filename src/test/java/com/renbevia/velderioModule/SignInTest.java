/*
 * Covers sign-in from the welcome screen against StandInServer: a good sign-in that reaches the
 * account screen, two refused attempts, and a sign-in repeated after the server drops and comes
 * back. Refused attempts use the private signIn helper, which types into the welcome fields and
 * clicks, so the test can then inspect the welcome screen itself. The good paths go through
 * TestSupport.signInDemo. Each test begins with restart, which also resets the static sCanSignIn
 * flag.
 */
package com.renbevia.velderioModule;

import android.widget.EditText;

import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in from the welcome screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The seed user signs in and the account screen shows the name and the seed balance. */
    @Test
    public void seedUserSeesAccountScreen() throws Exception {
        TestSupport.restart();
        AccountActivity account = TestSupport.signInDemo();
        // The balance is polled because it is filled in after the account screen opens; 250.0 is
        // the demo user's seed balance.
        TestSupport.waitFor(() -> "250.0".equals(TestSupport.text(account, R.id.balance)));
        assertEquals("demo", TestSupport.text(account, R.id.user_name));
        assertTrue(DataController.getInstance().isSignIn());
    }

    /** An empty field is refused before sending; a wrong password warns and lets the user retry. */
    @Test
    public void refusedSignInStaysOnWelcomeScreen() throws Exception {
        StandInServer server = TestSupport.restart();
        WelcomeViewActivity welcome = TestSupport.startWelcome();
        // An empty password must be refused on the device.
        signIn(welcome, "demo", "");
        assertEquals(welcome.getString(R.string.login_fields_empty), TestSupport.dialogMessage());
        // A null last login request proves that nothing was sent.
        assertNull(server.lastRequest("login"));
        // Dismissed so that the next dialogMessage waits for the refusal dialog instead of
        // returning this one.
        ShadowDialog.getLatestDialog().dismiss();

        signIn(welcome, "demo", "wrong");
        // Right after the click the flag is false while the login request is out.
        assertFalse(WelcomeViewActivity.sCanSignIn);
        // dialogMessage runs the looper until the server's refusal shows; by then the flag must be
        // true again and no activity may have been started.
        assertEquals("Wrong user name or password", TestSupport.dialogMessage());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(DataController.getInstance().isSignIn());
        assertTrue(WelcomeViewActivity.sCanSignIn);
        assertTrue(welcome.findViewById(R.id.welcome_sign_in).isEnabled());
    }

    /** A server that drops the socket and comes back: the program reconnects, gets a session and signs in again (rid 29). */
    @Test
    public void reconnectSignsInAgain() throws Exception {
        TestSupport.restart();
        TestSupport.signInDemo();
        // The old session id is kept so that the new session can be told apart from it.
        String sid = AppData.getSessionId();
        TestSupport.server.stop();
        // The static server field is replaced as well, so the restart in the next test stops this
        // new server.
        StandInServer server = TestSupport.server = new StandInServer(StandInServer.DEFAULT_WS_PORT, StandInServer.DEFAULT_GEO_PORT);
        server.start();
        // Waits until a login has reached the new server and the program holds a different session
        // id.
        TestSupport.waitFor(() -> server.lastRequest("login") != null && !sid.equals(AppData.getSessionId()));
        // The repeated login must carry rid 29.
        assertTrue(server.lastRequest("login").contains("\"rid\":29"));
        TestSupport.waitFor(() -> server.lastRequest("get_balance") != null);
    }

    /**
     * Fills the welcome screen's fields and presses sign-in, leaving every check to the caller.
     */
    private static void signIn(WelcomeViewActivity welcome, String user, String password) {
        ((EditText) welcome.findViewById(R.id.welcome_user_name)).setText(user);
        ((EditText) welcome.findViewById(R.id.welcome_password)).setText(password);
        welcome.findViewById(R.id.welcome_sign_in).performClick();
    }
}
