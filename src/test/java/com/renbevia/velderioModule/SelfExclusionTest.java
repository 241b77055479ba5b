/*
 * Signs the demo user in, opens the self-exclusion screen, picks the second option of its spinner
 * and sends it. The button must be disabled while the request is out and enabled again after the
 * reply. The request log and the stored user then show the limit that was sent: one year with
 * exc_type 2 and no months. A success toast must follow.
 */
package com.renbevia.velderioModule;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.activities.SelfExclusionActivity;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Self-exclusion: the chosen option of the config goes to the server and its answer comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfExclusionTest {

    /** The second option sends its own limit with exc_type; the reply re-enables the button and shows a toast. */
    @Test
    public void secondOptionSendsItsLimit() throws Exception {
        StandInServer server = TestSupport.restart();
        AccountActivity account = TestSupport.signInDemo();
        account.findViewById(R.id.account_item_self_exclusion).performClick();
        SelfExclusionActivity screen = TestSupport.next(account, SelfExclusionActivity.class);
        ((Spinner) screen.findViewById(R.id.exclusion_spinner)).setSelection(1);
        // The spinner's position 1 is the second option of the config's list.
        screen.findViewById(R.id.self_exclusion_btn).performClick();
        // Checked right after the click, before the looper has run the reply.
        assertFalse(screen.findViewById(R.id.self_exclusion_btn).isEnabled());
        TestSupport.waitFor(() -> screen.findViewById(R.id.self_exclusion_btn).isEnabled());
        // exc_type must be a field of the request itself, not only something the server added.
        assertTrue(server.lastRequest("set_client_self_exclusion").contains("\"exc_type\""));
        JsonNode exclusion = server.getUser("demo").path("self_exclusion");
        assertEquals(1, exclusion.path("years").asInt());
        assertEquals(2, exclusion.path("exc_type").asInt());
        // No months key means only the chosen option's own limit field was sent.
        assertFalse(exclusion.has("months"));
        // The toast appears after the reply is handled, so it is polled.
        TestSupport.waitFor(() -> screen.getString(R.string.self_exclusion_done).equals(ShadowToast.getTextOfLatestToast()));
    }
}
