package com.renbevia.velderioModule;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.renbevia.velderioModule.activities.CashOutActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.CashOutEnum;
import com.renbevia.velderioModule.fragments.AutoCashOut;
import com.renbevia.velderioModule.utils.networker.Update;
import com.rey.material.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cash-out of the recent bets that the program loads after sign-in (job 6).
 */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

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

    private CashOutActivity open() throws Exception {
        TestSupport.restart();
        Update.BETS_CHASHOUT_RECENT_SUID = null;
        TestSupport.signInDemo();
        TestSupport.waitFor(() -> Update.BETS_CHASHOUT_RECENT_SUID != null && bets().size() == 2);
        assertEquals("12.50", bets().get(0).getCashOut());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashOutActivity.class)
                .putExtra(CashOutEnum.CASH_OUT_ITEM_ID.toString(), 0);
        controller = Robolectric.buildActivity(CashOutActivity.class, intent).setup();
        CashOutActivity activity = controller.get();
        TestSupport.waitFor(() -> TestSupport.text(activity, R.id.possible_cash_out_amount).length() > 0);
        return activity;
    }

    /** Full cash-out pays the offer, stops the loader, shows the result and drops the bet; auto cash-out reaches the stand-in. */
    @Test
    public void fullCashOutPaysOfferAndDropsBet() throws Exception {
        CashOutActivity activity = open();
        assertEquals("Possible cash-out amount: 12.5 USD", TestSupport.text(activity, R.id.possible_cash_out_amount));

        AutoCashOut auto = new AutoCashOut();
        auto.setBetInfo("12.50", "501", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, auto).commitNow();
        ((EditText) auto.getView().findViewById(R.id.auto_cash_out_text)).setText("15");
        auto.getView().findViewById(R.id.cash_out_button).performClick();
        TestSupport.waitFor(() -> TestSupport.server.getUser("demo").get("bets").get(0).has("auto_cashout_min"));
        assertEquals(15, TestSupport.server.getUser("demo").get("bets").get(0).get("auto_cashout_min").asInt());
        activity.getSupportFragmentManager().beginTransaction().remove(auto).commitNow();

        activity.findViewById(R.id.cash_out_button).performClick();
        TestSupport.waitFor(() -> bets().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.ghost_view).getVisibility());
        assertEquals(262.5, balance(), 1e-9);
        TestSupport.waitFor(() -> DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance() == 262.5f);
        assertEquals("502", bets().get(0).getId());
        assertEquals("Your cash-out of 12.5 was successful", TestSupport.dialogMessage());
    }

    /** A price push changes the offer on screen; partial above the maximum is refused locally, within range is paid. */
    @Test
    public void pushedOfferAndPartialCashOut() throws Exception {
        CashOutActivity activity = open();
        TestSupport.server.pushPriceChange("4001", 2.5);
        TestSupport.waitFor(() -> bets().get(0).getCashOut().equals("10.00"));
        assertEquals("Possible cash-out amount: 10.0 USD", TestSupport.text(activity, R.id.possible_cash_out_amount));

        ((Spinner) activity.findViewById(R.id.transactions_spinner)).performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.partial_cash_out_layout).getVisibility());
        EditText amount = (EditText) activity.findViewById(R.id.cash_out_text);
        amount.setText("20");
        activity.findViewById(R.id.cash_out_button).performClick();
        TextInputLayout layout = (TextInputLayout) activity.findViewById(R.id.cash_out_layout);
        assertEquals("The amount must not be more than 9.0 USD", String.valueOf(layout.getError()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.ghost_view).getVisibility());
        assertNull(TestSupport.server.lastRequest("cashout"));

        amount.setText("5");
        activity.findViewById(R.id.cash_out_button).performClick();
        TestSupport.waitFor(() -> bets().get(0).getAmount() == 5.0);
        assertEquals(255.0, balance(), 1e-9);
        assertTrue(TestSupport.server.lastRequest("cashout").contains("\"partial_price\":5"));
    }
}
