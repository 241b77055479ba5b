/*
 * Starts the app and handles its entry actions. onCreate initialises DataController and foreground
 * tracking, registers with ViewController and connects the network when it is not yet connected.
 * It then wires four buttons: sign-in, registration, the bet slip with event ids from resources,
 * and cash-out. Sign-in sets the static sCanSignIn flag to false and disables the button before
 * sending, and enableSignIn is public so the button can be turned back on. Cash-out first requires
 * sign-in and a non-empty recent bet history.
 */
package com.renbevia.velderioModule.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.CashOutEnum;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.sjl.foreground.Foreground;

import java.util.List;

/**
 * The launcher screen. It sets the program going (config, constants, foreground tracking, the
 * socket and its session) and offers sign-in, registration, the bet slip and cash-out.
 */
public class WelcomeViewActivity extends AppCompatActivity {

    /**
     * False while a login request waits for its answer.
     */
    public static boolean sCanSignIn = true;

    private EditText userNameEditText;
    private EditText passwordEditText;
    private Button signInButton;

    /**
     * With clearTop, activities above an existing instance are removed, and NEW_TASK lets a
     * context that is not an activity start it; without it a plain new instance is started.
     */
    public static void startActivity(Context context, boolean clearTop) {
        Intent intent = new Intent(context, WelcomeViewActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Done first, because the toolbar title below reads the site name from DataController.
        DataController.getInstance().init(this);
        Foreground.init(getApplication());
        ViewController.getViewController().setWelcomeViewActivity(this);
        // The static flag prevents a second connect when this screen is created again.
        if (!NetworkController.isConnected) {
            NetworkController.getNetworkController().connect(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitle(DataController.getInstance().getSiteName());
        setSupportActionBar(toolbar);

        userNameEditText = (EditText) findViewById(R.id.welcome_user_name);
        passwordEditText = (EditText) findViewById(R.id.welcome_password);
        signInButton = (Button) findViewById(R.id.welcome_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.welcome_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeViewActivity.this, RegistrationActivity.class));
            }
        });
        findViewById(R.id.welcome_bet_slip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids come from a string resource, so this button always opens the slip with
                // the same comma-separated list.
                startActivity(new Intent(WelcomeViewActivity.this, BetSlipActivity.class)
                        .putExtra(BetSlipActivity.EVENT_IDS, getString(R.string.bet_slip_event_ids)));
            }
        });
        findViewById(R.id.welcome_cash_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBetToCashOut();
            }
        });
    }

    /**
     * Lists the recent bets the program holds; the chosen one opens its cash-out screen.
     */
    private void chooseBetToCashOut() {
        List<Bets> bets = DataController.getInstance().getAppData().getRecentBetHistory();
        // Sign-in is checked first, so a signed-out user gets the login prompt even when bets are
        // held.
        if (!DataController.getInstance().isSignIn()) {
            ViewController.getViewController().openLoginMessageForBet();
        } else if (bets.isEmpty()) {
            ViewController.getViewController().showWarningDialog(getString(R.string.no_bets_to_cash_out));
        } else {
            String[] rows = new String[bets.size()];
            for (int i = 0; i < rows.length; i++) {
                Bets bet = bets.get(i);
                // Each row shows the bet's id, amount and cash-out value through the row format
                // resource.
                rows[i] = getString(R.string.cash_out_bet_row, bet.getId(), bet.getAmount(), bet.getCashOut());
            }
            new AlertDialog.Builder(this).setTitle(R.string.cashout_title_text)
                    .setItems(rows, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the row position, not the bet id, so the extra is an index
                            // into the recent bet list shown here; for example, tapping the second
                            // row sends 1.
                            startActivity(new Intent(WelcomeViewActivity.this, CashOutActivity.class)
                                    .putExtra(CashOutEnum.CASH_OUT_ITEM_ID.toString(), which));
                        }
                    }).show();
        }
    }

    private void signIn() {
        // The user name is trimmed but the password is not, so spaces in a password count.
        String userName = userNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Checked after trimming, so a name of only spaces counts as empty.
        if (userName.isEmpty() || password.isEmpty()) {
            DialogUtils.showWarningDialog(getSupportFragmentManager(), getString(R.string.login_fields_empty), false);
        } else if (sCanSignIn && NetworkController.isConnected(true, this)) {
            sCanSignIn = false;
            enableSignIn(false);
            NetworkController.getNetworkController().login(userName, password);
        }
    }

    /**
     * Affects only the button; the separate static sCanSignIn flag is not reset here.
     */
    public void enableSignIn(boolean enable) {
        signInButton.setEnabled(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
        // Registered again on resume, so ViewController points to this screen after the user
        // returns from others.
        ViewController.getViewController().setWelcomeViewActivity(this);
    }
}
