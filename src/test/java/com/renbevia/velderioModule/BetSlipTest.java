package com.renbevia.velderioModule;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.activities.BetSlipActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.BetSlipController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bet slip: rows of server events, stake and possible win, placing, price changes, max stake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BetSlipTest {

    /**
     * Set by open, or directly by the start-screen test, and read by the helpers below.
     */
    private StandInServer server;
    private BetSlipActivity slip;
    private ListView list;

    /**
     * eventIds is a comma-separated id list and rows is the row count it should yield; the method
     * waits first for the controller's bet list, then for the ListView children. The h2000dp
     * qualifier on the class keeps every row on screen, which matters because a ListView makes
     * child views only for visible rows.
     */
    private void open(String eventIds, int rows) throws Exception {
        server = TestSupport.restart();
        TestSupport.signInDemo();
        Intent intent = new Intent().putExtra(BetSlipActivity.EVENT_IDS, eventIds);
        slip = Robolectric.buildActivity(BetSlipActivity.class, intent).setup().get();
        list = (ListView) slip.findViewById(R.id.bet_slip_list);
        TestSupport.waitFor(() -> BetSlipController.getBetSlip().getBetList().size() == rows);
        TestSupport.waitFor(() -> list.getChildCount() == rows);
    }

    /**
     * Waits until no layout is pending and the row exists; with all rows on screen, the child
     * index equals the row position.
     */
    private View row(int position, int id) {
        TestSupport.waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > position);
        return list.getChildAt(position).findViewById(id);
    }

    private String rowText(int position, int id) {
        View view = row(position, id);
        // The stake field is the library EditText rather than a TextView, so it is read through
        // its own getText.
        return (view instanceof TextView ? ((TextView) view).getText() : ((com.rey.material.widget.EditText) view).getText()).toString();
    }

    private void type(int position, String stake) {
        ((com.rey.material.widget.EditText) row(position, R.id.stake_ed_text_single)).setText(stake);
    }

    private void click(int position, int id) {
        row(position, id).performClick();
    }

    /**
     * Dismissing matters when the same message is expected twice, as with the two bet_placed
     * placements: the second wait then needs a new showing dialog and cannot pass on the one
     * already seen.
     */
    private void expectDialog(int message) {
        String text = slip.getString(message);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
    }

    private double balance() {
        return server.getUser("demo").get("balance").asDouble();
    }

    /** A typed stake gives its possible win, again after free bet is checked and unchecked, and placing takes it from the balance; a free bet on a row that is not drawn last is placed with its bonus; remove leaves one row. */
    @Test
    public void placesFreeAndSingleBetAndRemovesOtherRow() throws Exception {
        open("4004,4010", 2);
        assertEquals("Liverpool", rowText(0, R.id.team1_name));
        assertEquals("Player A", rowText(1, R.id.team1_name));
        assertEquals("1.50", rowText(0, R.id.bet_slip_price));
        // Both rows must have their one free amount value before the free bet box is clicked.
        TestSupport.waitFor(() -> BetSlipController.getBetSlip().getBetList().get(0).getFreeAmountValues().size() == 1
                && BetSlipController.getBetSlip().getBetList().get(1).getFreeAmountValues().size() == 1);
        // A stake of 10 at 1.50 gives the 15.00 asserted below, both on the row and in the slip
        // total.
        type(0, "10");
        click(0, R.id.free_bet_check);
        click(0, R.id.free_bet_check);
        assertEquals("15.00", rowText(0, R.id.poss_win_value));
        assertEquals("Total possible win: 15.00", TestSupport.text(slip, R.id.bet_slip_possible_win));
        click(0, R.id.place_single_button);
        expectDialog(R.string.bet_placed);
        // Placing takes the 10 from 250, first on the server and then on the slip's balance line.
        assertEquals(240.0, balance(), 0.001);
        TestSupport.waitFor(() -> TestSupport.text(slip, R.id.bet_slip_balance).startsWith("240.0"));
        // This placement uses the free bet, so the server balance stays at 240 and the user's
        // free_bets list ends up empty.
        click(0, R.id.free_bet_check);
        click(0, R.id.place_single_button);
        expectDialog(R.string.bet_placed);
        assertTrue(server.lastRequest("do_bet").contains("\"event_id\":4004"));
        assertTrue(server.lastRequest("do_bet").contains("\"bonus_id\":9001"));
        assertEquals(240.0, balance(), 0.001);
        assertEquals(0, server.getUser("demo").get("free_bets").size());
        click(1, R.id.bet_slip_remove_button);
        TestSupport.waitFor(() -> BetSlipController.getBetSlip().getBetList().size() == 1);
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Liverpool", rowText(0, R.id.team1_name));
    }

    /** Empty stake, a pushed price change and max stake: each refusal shows its message until the user acts. */
    @Test
    public void refusesEmptyStakeAndUnacceptedPriceThenMaxStakeBets() throws Exception {
        open("4004", 1);
        click(0, R.id.place_single_button);
        expectDialog(R.string.enter_stake);
        // The push moves event 4004 from 1.50 to 1.70. The row shows both prices and an accept
        // button until the user accepts, and placing before that leaves the balance at 250.
        server.pushPriceChange("4004", 1.7);
        TestSupport.waitFor(() -> row(0, R.id.accept_button).getVisibility() == View.VISIBLE);
        assertEquals("1.50", rowText(0, R.id.bet_slip_old_price));
        assertEquals("1.70", rowText(0, R.id.bet_slip_price));
        type(0, "10");
        click(0, R.id.place_single_button);
        expectDialog(R.string.events_price_changes);
        assertEquals(250.0, balance(), 0.001);
        click(0, R.id.accept_button);
        TestSupport.waitFor(() -> row(0, R.id.accept_button).getVisibility() == View.GONE);
        // Max stake fills in the whole balance of 250, so placing at the accepted price of 1.7
        // leaves the server balance at 0.
        click(0, R.id.max_stake_button);
        TestSupport.waitFor(() -> rowText(0, R.id.stake_ed_text_single).equals("250"));
        click(0, R.id.place_single_button);
        expectDialog(R.string.bet_placed);
        assertTrue(server.lastRequest("do_bet").contains("\"price\":1.7"));
        assertEquals(0.0, balance(), 0.001);
    }

    /** The start screen's slip asks for the configured events; the blocked game's row refuses placing. */
    @Test
    public void startScreenSlipRefusesBlockedGame() throws Exception {
        server = TestSupport.restart();
        // No sign-in here: the slip is opened from the welcome screen as a guest, and the blocked
        // event's message is still what shows on placing.
        WelcomeViewActivity welcome = TestSupport.startWelcome();
        welcome.findViewById(R.id.welcome_bet_slip).performClick();
        slip = TestSupport.next(welcome, BetSlipActivity.class);
        list = (ListView) slip.findViewById(R.id.bet_slip_list);
        TestSupport.waitFor(() -> list.getChildCount() == 4);
        // Rows are searched by team name, so the result does not depend on the order in which the
        // four events come back.
        int blocked = 0;
        while (!rowText(blocked, R.id.team1_name).equals("Real Madrid")) {
            blocked++;
        }
        type(blocked, "10");
        click(blocked, R.id.place_single_button);
        expectDialog(R.string.event_blocked);
    }
}
