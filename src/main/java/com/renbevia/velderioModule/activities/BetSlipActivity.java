/*
 * Shows the shared bet slip with its bet count, total possible win and balance. onCreate wires the
 * toolbar, views and adapter, registers itself with ViewController, draws the balance and possible
 * win, then requests the events listed in EVENT_IDS. Its public update methods read
 * BetSlipController's list each time they run, so they show the list as it is at that moment. It
 * registers with ViewController on create and on resume, and on destroy it unregisters only if it
 * is still the registered screen.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.betSlip.BetSlipListAdapter;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.BetItem;

import java.util.Locale;

/**
 * The bet slip view: one row for each bet of BetSlipController, the count of bets, the total
 * possible win and the balance. Events named in the EVENT_IDS extra (comma-separated) are asked
 * for and enter the slip.
 */
public class BetSlipActivity extends AppCompatActivity {

    public static final String EVENT_IDS = "EVENT_IDS";

    private BetSlipListAdapter adapter;
    private TextView infoText;
    private TextView possibleWinText;
    private TextView balanceText;
    private CircularProgress loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_slip);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitle(getString(R.string.bet_slip));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        infoText = (TextView) findViewById(R.id.bet_slip_info);
        possibleWinText = (TextView) findViewById(R.id.bet_slip_possible_win);
        balanceText = (TextView) findViewById(R.id.bet_slip_balance);
        loader = (CircularProgress) findViewById(R.id.loading_view);
        ViewController.getViewController().setBetSlipActivity(this);
        adapter = new BetSlipListAdapter(this, R.layout.bet_slip_item_view);
        ((ListView) findViewById(R.id.bet_slip_list)).setAdapter(adapter);
        // Drawn at once from current data; with an empty slip the possible win is 0.
        setBalance();
        updatePossibleWin();
        String eventIds = getIntent().getStringExtra(EVENT_IDS);
        // Without the extra no request is sent, and the slip shows only the bets already held.
        if (eventIds != null) {
            NetworkController.getNetworkController().getBetSlipAll(eventIds);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
        // Registers again on resume, so the slot points back at this screen after another screen
        // has been in front.
        ViewController.getViewController().setBetSlipActivity(this);
    }

    /**
     * Shows how many bets the slip holds.
     */
    public void updateBetCount() {
        // Counts the list at call time; updateList does not call this, so the count text changes
        // only when this method is invoked.
        infoText.setText(String.format(getString(R.string.bet_slip_count), BetSlipController.getBetSlip().getBetList().size()));
    }

    public void updatePossibleWin() {
        double total = 0;
        for (BetItem item : BetSlipController.getBetSlip().getBetList()) {
            // Sums stake times current price over every bet. For example, stakes of 10 at 1.5 and
            // 5 at 2.0 give 15 + 10 = 25.
            total += item.getSingleStake() * item.getCurrentPrice();
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        possibleWinText.setText(String.format(Locale.US, getString(R.string.bet_slip_possible_win), total));
    }

    /**
     * Redraws the rows from the slip's current bets.
     */
    public void updateList() {
        // Hands the adapter the controller's own list and notifies it so the rows are rebuilt; the
        // possible win is recomputed because stakes or prices may have changed.
        adapter.setBetItems(BetSlipController.getBetSlip().getBetList());
        adapter.notifyDataSetChanged();
        updatePossibleWin();
    }

    public void setBalance() {
        UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        // Before sign-in there is no profile, so the text is blanked; otherwise it reads as the
        // float balance and the currency name, e.g. 12.5 EUR.
        balanceText.setText(profile != null ? profile.getBalance() + " " + profile.getCurrencyName() : "");
    }

    public void showLoader(boolean show) {
        // end() runs only while the loader is started, so hiding it twice does nothing.
        if (show) {
            loader.start();
        } else if (loader.isStarted()) {
            loader.end();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the slot only if it still holds this activity, so a newer bet slip screen that
        // registered since is not unregistered.
        if (ViewController.getViewController().getBetSlipView() == this) {
            ViewController.getViewController().setBetSlipActivity(null);
        }
        super.onDestroy();
    }
}
