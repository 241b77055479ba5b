package com.renbevia.velderioModule;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevia.velderioModule.activities.CashOutActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.fragments.AutoCashOut;
import com.renbevia.velderioModule.fragments.ManualCashOut;
import com.renbevia.velderioModule.utils.networker.Update;
import com.rey.material.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cash-out of the recent bets that the program loads after sign-in, started from the welcome
 * screen's "Cash-out" button (job 6).
 */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

    /**
     * Set by open, which every test calls, and used by close and by the restart in the first test.
     */
    private ActivityController<CashOutActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static List<Bets> bets() {
        return DataController.getInstance().getAppData().getRecentBetHistory();
    }

    private static double balance() {
        return TestSupport.server.getUser("demo").get("balance").asDouble();
    }

    /**
     * Signs in, goes back to the welcome screen, presses "Cash-out" and chooses the second bet.
     * Before sign-in the button only asks the user to sign in.
     */
    private CashOutActivity open() throws Exception {
        TestSupport.restart();
        // The subscription id is static, so it is cleared here; the wait after sign-in then passes
        // only once this sign-in has set it again and loaded both bets.
        Update.BETS_CHASHOUT_RECENT_SUID = null;
        WelcomeViewActivity welcome = TestSupport.startWelcome();
        welcome.findViewById(R.id.welcome_cash_out).performClick();
        assertEquals(welcome.getString(R.string.login_to_bet), TestSupport.dialogMessage());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

        TestSupport.signInDemo();
        TestSupport.waitFor(() -> Update.BETS_CHASHOUT_RECENT_SUID != null && bets().size() == 2);
        // A fresh welcome screen is started after sign-in, and this time the button lists the bets
        // instead of asking the user to sign in.
        welcome = TestSupport.startWelcome();
        welcome.findViewById(R.id.welcome_cash_out).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bet 501: stake 10.00, cash-out 12.50", list.getAdapter().getItem(0));
        assertEquals("Bet 502: stake 20.00, cash-out 22.50", list.getAdapter().getItem(1));
        // Index 1 picks bet 502, whose stake of 20.00 and offer of 22.50 the tests then read on
        // screen.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CashOutActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so its fragments get added and
        // the wait below can find the manual page.
        controller = Robolectric.buildActivity(CashOutActivity.class, intent).setup();
        CashOutActivity activity = controller.get();
        TestSupport.waitFor(() -> page(activity, ManualCashOut.class) != null
                && text(activity, ManualCashOut.class, R.id.possible_cash_out_amount).length() > 0);
        return activity;
    }

    /**
     * Returns the view of the first added fragment of the given type, or null while none is added.
     * view and text assume the page is present, so callers wait for it first.
     */
    private static View page(CashOutActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static View view(CashOutActivity activity, Class<? extends Fragment> type, int id) {
        return page(activity, type).findViewById(id);
    }

    private static String text(CashOutActivity activity, Class<? extends Fragment> type, int id) {
        return ((android.widget.TextView) view(activity, type, id)).getText().toString();
    }

    /** After a restart of the screen, full cash-out of the chosen bet pays its offer, stops the loader, shows the result and drops that bet. */
    @Test
    public void fullCashOutPaysOfferAndDropsBet() throws Exception {
        open();
        // recreate destroys and rebuilds the screen, so the activity and its fragment are read
        // again from the controller before use.
        controller.recreate();
        CashOutActivity activity = controller.get();
        TestSupport.waitFor(() -> page(activity, ManualCashOut.class) != null);
        assertEquals("Possible cash-out amount: 22.5 USD", text(activity, ManualCashOut.class, R.id.possible_cash_out_amount));

        view(activity, ManualCashOut.class, R.id.cash_out_button).performClick();
        TestSupport.waitFor(() -> bets().size() == 1);
        // Advances the main looper's clock by 600 ms so delayed work posted after the reply runs;
        // after that the ghost_view overlay must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.ghost_view).getVisibility());
        // 250 plus the 22.5 offer gives 272.5, first on the server and then in the local profile,
        // as a float that holds 272.5 exactly.
        assertEquals(272.5, balance(), 1e-9);
        TestSupport.waitFor(() -> DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance() == 272.5f);
        assertEquals("501", bets().get(0).getId());
        assertEquals("Your cash-out of 22.5 was successful", TestSupport.dialogMessage());
    }

    /** A price push changes the offer on screen; an empty partial range only blocks partial mode; partial outside the range is refused locally, within range is paid. */
    @Test
    public void pushedOfferAndPartialCashOut() throws Exception {
        CashOutActivity activity = open();
        Spinner mode = (Spinner) view(activity, ManualCashOut.class, R.id.transactions_spinner);
        View button = view(activity, ManualCashOut.class, R.id.cash_out_button);
        // At price 40.0 the offer for bet 502 drops to 0.90. In that state, partial mode makes the
        // button unclickable, while full mode keeps it clickable.
        TestSupport.server.pushPriceChange("4010", 40.0);
        TestSupport.waitFor(() -> bets().get(1).getCashOut().equals("0.90"));
        mode.performItemClick(null, 1, 1);
        assertFalse(button.isClickable());
        mode.performItemClick(null, 0, 0);
        assertTrue(button.isClickable());

        // Back at price 2.0 the offer is 18.00, shown on screen as 18.0 USD.
        TestSupport.server.pushPriceChange("4010", 2.0);
        TestSupport.waitFor(() -> bets().get(1).getCashOut().equals("18.00"));
        assertEquals("Possible cash-out amount: 18.0 USD", text(activity, ManualCashOut.class, R.id.possible_cash_out_amount));

        mode.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, view(activity, ManualCashOut.class, R.id.partial_cash_out_layout).getVisibility());
        EditText amount = (EditText) view(activity, ManualCashOut.class, R.id.cash_out_text);
        // Both 20 and the lone dot are refused with a field error before any request is sent, as
        // the null last cashout request below confirms.
        amount.setText("20");
        view(activity, ManualCashOut.class, R.id.cash_out_button).performClick();
        TextInputLayout layout = (TextInputLayout) view(activity, ManualCashOut.class, R.id.cash_out_layout);
        assertEquals("The amount must not be more than 17.0 USD", String.valueOf(layout.getError()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.ghost_view).getVisibility());
        amount.setText(".");
        button.performClick();
        assertEquals("The amount must be at least 0.01 USD", String.valueOf(layout.getError()));
        assertNull(TestSupport.server.lastRequest("cashout"));

        // 0.5 is within range: the bet's amount drops below its stake of 20.00, and 0.5 is added
        // to the 250 balance.
        amount.setText("0.5");
        button.performClick();
        TestSupport.waitFor(() -> bets().get(1).getAmount() < 20.0);
        assertEquals(250.5, balance(), 1e-9);
        assertTrue(TestSupport.server.lastRequest("cashout").contains("\"partial_price\":0.5"));
    }

    /** The "Auto" tab sets an auto cash-out amount for the chosen bet and the reply shows. */
    @Test
    public void autoTabSetsAutoCashOutForChosenBet() throws Exception {
        CashOutActivity activity = open();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Auto", String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        TestSupport.waitFor(() -> page(activity, AutoCashOut.class) != null);

        ((EditText) view(activity, AutoCashOut.class, R.id.auto_cash_out_text)).setText("30");
        view(activity, AutoCashOut.class, R.id.cash_out_button).performClick();
        // Waits until the server's record of the second bet, id 502, holds auto_cashout_min; the
        // typed 30 is then read back from it.
        TestSupport.waitFor(() -> TestSupport.server.getUser("demo").get("bets").get(1).has("auto_cashout_min"));
        assertTrue(TestSupport.server.lastRequest("set_bet_auto_cashout").contains("\"bet_id\":502"));
        assertEquals(30, TestSupport.server.getUser("demo").get("bets").get(1).get("auto_cashout_min").asInt());
        assertEquals(activity.getString(R.string.success), TestSupport.dialogMessage());
    }
}
