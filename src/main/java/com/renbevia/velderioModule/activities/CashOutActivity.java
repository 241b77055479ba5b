/*
 * Uses the intent's position as an index into DataController's recent bet history, reads that
 * bet's id and cash-out amount, and passes them to a manual and an auto cash-out fragment shown as
 * two tabs in a pager. onCreate reads the extras first, because the fragments need the bet info.
 * It also sets up the loader and ghost view before init and stopLoad, which use them. The loader
 * view and this activity are registered with ViewController and cleared again in onDestroy.
 * Outside callers use startLoad, stopLoad and changeCashOutPossibleAmount while the screen is
 * open.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.CashOutEnum;
import com.renbevia.velderioModule.fragments.AutoCashOut;
import com.renbevia.velderioModule.fragments.ManualCashOut;
import com.renbevia.velderioModule.thirdviews.CustomViewPager;

import java.util.List;

/**
 * Cash-out screen for one bet from the recent bet history. It holds the manual and the auto
 * cash-out pages and a delayed loading overlay.
 */
public class CashOutActivity extends AppCompatActivity {
    private ViewController viewController;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private int position;
    private View mGhostView;
    private CircularProgress loaderView;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnables
     * posted by startLoad run on the main thread.
     */
    private final Handler loaderHandler = new Handler();
    private AutoCashOut autoCashOut;
    private ManualCashOut manualCashOut;
    private Bets currentBet;
    private String betId;
    private String cashOutPossibleAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        getExtras();
        initToolbar();
        initLoader();
        initGhostView();
        init();
        stopLoad();
    }

    private void getExtras() {
        // Defaults to 0 when the extra is missing. An index beyond the list's end makes List.get
        // throw, so onCreate fails.
        position = getIntent().getIntExtra(CashOutEnum.CASH_OUT_ITEM_ID.toString(), 0);
        currentBet = DataController.getInstance().getAppData().getRecentBetHistory().get(position);
        betId = currentBet.getId();
        // A copy of the amount at the time the screen opens. Later changes reach the fragments
        // through updateWithParams instead.
        cashOutPossibleAmount = currentBet.getCashOut();
    }

    private void init() {
        // After a restart the fragment manager brings back both pages under the pager's tags, and
        // the adapter reuses them without asking getItem; new or restored, they get the bet info
        // here.
        manualCashOut = (ManualCashOut) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        autoCashOut = (AutoCashOut) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        if (manualCashOut == null) {
            manualCashOut = new ManualCashOut();
        }
        if (autoCashOut == null) {
            autoCashOut = new AutoCashOut();
        }
        manualCashOut.setBetInfo(cashOutPossibleAmount, betId, position);
        autoCashOut.setBetInfo(cashOutPossibleAmount, betId, position);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewController = ViewController.getViewController();
        // Handed to ViewController so it can reach the loader, and released in onDestroy.
        viewController.setCashOutLoaderView(loaderView);
        ViewController.getViewController().setCashOutActivity(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitle(getString(R.string.cashout_title_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void initLoader() {
        loaderView = (CircularProgress) findViewById(R.id.loading_view);
        loaderView.setIsStarted(true);
        loaderView.end();
    }

    private void initGhostView() {
        mGhostView = findViewById(R.id.ghost_view);
        // Setting a null listener still makes the view clickable, so while it is visible it takes
        // the touches meant for the pages beneath it.
        mGhostView.setOnClickListener(null);
    }

    /**
     * The overlay appears only after 500 ms. If stopLoad runs sooner, for example at 200 ms, the
     * pending runnable is removed and nothing is shown.
     */
    public void startLoad() {
        loaderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderView.start();
                mGhostView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    public void stopLoad() {
        // Passing null removes every pending callback on this handler, including a startLoad that
        // has not run yet.
        loaderHandler.removeCallbacksAndMessages(null);
        if (loaderView.isStarted()) {
            loaderView.end();
        }
        mGhostView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // viewController is set in init, which onCreate always reaches after getExtras succeeds.
        viewController.setCashOutActivity(null);
        viewController.setCashOutLoaderView(null);
    }

    /**
     * Updates only when the manual fragment is attached to an activity; otherwise the change is
     * dropped.
     */
    public void changeCashOutPossibleAmount() {
        if (manualCashOut.getActivity() != null) {
            updateWithParams();
        }
    }

    /**
     * Re-reads the bet at the same position and skips the update when the list is now shorter.
     * minCashOut is 1 / 10^rounding, so a rounding of 2 gives 0.01. maxCashOut is the cash-out
     * amount minus the user's minimum stake, so "25.00" and "1" give 24.0, and an empty amount
     * leaves it at 0.
     */
    private void updateWithParams() {
        List<Bets> recBets = DataController.getInstance().getAppData().getRecentBetHistory();
        if (recBets.size() > position) {
            Bets bet = recBets.get(position);
            String possibleCashOutAmmount = String.valueOf(bet.getCashOut());
            double minCashOut = 1 / Math.pow(10, DataController.getInstance().getProfileData().getUserProfileGlobal().getCurrencyObject().getRounding());
            double maxCashOut = 0;
            if (possibleCashOutAmmount != null && !possibleCashOutAmmount.isEmpty()) {
                maxCashOut = Double.parseDouble(possibleCashOutAmmount) - Double.parseDouble(DataController.getInstance().getUserMinStakeCurrency());
            }
            manualCashOut.updateInfo(possibleCashOutAmmount, minCashOut, maxCashOut);
            autoCashOut.updateInfo(possibleCashOutAmmount, minCashOut, maxCashOut);
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Position 0 is the manual page and 1 the auto page, each built in init, where they get the
         * bet info from the intent.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = manualCashOut;
                    break;
                case 1:
                    fragment = autoCashOut;
                    break;
            }
            return fragment;

        }

        @Override
        public int getCount() {
            // The pager always has exactly two pages, matching the two cases in getItem and
            // getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.cash_out_manual);
                    break;
                case 1:
                    title = getString(R.string.cash_out_auto);
                    break;
            }
            return title;
        }
    }
}
