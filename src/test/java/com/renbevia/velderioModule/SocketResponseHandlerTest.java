/*
 * Feeds handcrafted replies to a SocketResponseHandler built on a started welcome screen and
 * checks how each error branch shows up in shared state. That state is the session id in AppData,
 * NetworkController.isConnected, BetSlipController.sIsBetBlocked and the latest dialog. The
 * messages use the code, rid and data shape of real replies, so the handler runs without any
 * matching request having been sent.
 */
package com.renbevia.velderioModule;

import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.utils.networker.SocketResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The error branches of SocketResponseHandler on a started welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketResponseHandlerTest {

    /** Code 5 gets a new session; 12 with status 1023 warns; unknown codes and rids 47/67 stay silent. */
    @Test
    public void errorCodes() throws Exception {
        TestSupport.restart();
        SocketResponseHandler handler = new SocketResponseHandler(TestSupport.startWelcome());
        // Waits for the first session so that a change of id can be detected.
        TestSupport.waitFor(() -> AppData.getSessionId() != null && !AppData.getSessionId().isEmpty());
        String sid = AppData.getSessionId();
        // Code 5 must make the program get a new session; the test waits for a different id and a
        // live connection.
        handler.parseOnMessage("{\"code\":5,\"rid\":3,\"data\":null}");
        TestSupport.waitFor(() -> !sid.equals(AppData.getSessionId()) && NetworkController.isConnected);

        // Code 999 is unknown, and code 1 is sent on rid 47 and on rid 67; none of them may show a
        // dialog.
        handler.parseOnMessage("{\"code\":999,\"rid\":1,\"data\":null}");
        handler.parseOnMessage("{\"code\":1,\"rid\":47,\"data\":null}");
        // rid 67 is sent as a string, so the handler must read the rid in either form.
        handler.parseOnMessage("{\"code\":1,\"rid\":\"67\",\"data\":null}");
        // A condition that is always true runs the looper once, giving any dialog these messages
        // might post a chance to appear before the check.
        TestSupport.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        // Code 12 with status 1023 must show the message that asks the user to activate the
        // profile from the e-mail.
        handler.parseOnMessage("{\"code\":12,\"rid\":1,\"data\":{\"status\":\"1023\"}}");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activate_profile_from_email_code_description),
                TestSupport.dialogMessage());
    }

    /** Result errors of rid 7 and 57, and an unknown host error. */
    @Test
    public void resultAndConnectionErrors() throws Exception {
        TestSupport.restart();
        SocketResponseHandler handler = new SocketResponseHandler(TestSupport.startWelcome());
        // A reply on rid 7 with a nonzero result must show the invalid e-mail message.
        handler.parseOnMessage("{\"code\":0,\"rid\":7,\"data\":{\"result\":99}}");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_email_address), TestSupport.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // Set first, so that the rid 57 error can be seen clearing it.
        BetSlipController.sIsBetBlocked = true;
        handler.parseOnMessage("{\"code\":0,\"rid\":57,\"data\":{\"result\":99}}");
        assertFalse(BetSlipController.sIsBetBlocked);

        // An error text naming UnknownHostException must mark the network as disconnected.
        handler.parseOnError("java.net.UnknownHostException: nowhere", 1);
        assertFalse(NetworkController.isConnected);
    }
}
