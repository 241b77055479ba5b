/*
 * Cashes out a bet now, either all of it or part of it. The host calls setBetInfo with the amount,
 * the bet id and the bet's index in the recent bet history. Each spinner pick calls initInfo,
 * which reads that bet again, works out the allowed partial range and redraws through updateViews.
 * The button checks the amount, stores it in DataController, requests a full or partial cash-out
 * from NetworkController and calls startLoad, so the host must be a CashOutActivity.
 */
package com.renbevia.velderioModule.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.CashOutActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.entities.Bets;
import com.rey.material.widget.Spinner;

import java.util.List;

public class ManualCashOut extends Fragment {

    private EditText cashOutAmount;
    private TextInputLayout cashOutLayout;
    private TextView possibleCashOutAmountText;
    private TextView partialInfoText;
    private TextView cashOutRangeText;
    private LinearLayout partialCashOutLayout;

    private String betId;
    private Button cashOutButton;
    /**
     * True at start, so the full amount is shown as soon as the view is built.
     */
    private boolean isFullCashOut = true;

    private String currency;
    private String[] spinnerData;
    private String possibleCashOutAmmount;
    private double minCashOut;
    private double maxCashOut;
    private int position;




    public ManualCashOut() {

    }

    public void setBetInfo(String possibleCashOutAmmount, String id, int position) {
        this.possibleCashOutAmmount = possibleCashOutAmmount;
        this.betId = id;
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_cash_out, container, false);
        init(view);
        initSpinner(view);
        return view;
    }

    private void initSpinner(View view){
        spinnerData = getContext().getResources().getStringArray(R.array.manual_cash_out_types);
        Spinner transactionsSpinner = ((Spinner) view.findViewById(R.id.transactions_spinner));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.row_spn, spinnerData);
        cashOutRangeText = (TextView) view.findViewById(R.id.partial_cash_out_range_text);
        partialInfoText = (TextView) view.findViewById(R.id.partial_text_info_text);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        transactionsSpinner.setAdapter(adapter);
        transactionsSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                isFullCashOut = position == 0;
                initInfo();
                return true;
            }
        });
    }


    /**
     * Cuts the value to one digit after the point without rounding: "12.345" has its point at
     * index 2, and substring(0, 4) gives "12.3". "12" is left as it is.
     */
    private void setPossibleCashOutAmountText(String cashOutMaxCount){
        if (cashOutMaxCount.contains(".")){
            int index = cashOutMaxCount.indexOf(".");
            cashOutMaxCount = cashOutMaxCount.substring(0,index+2);
        }
        possibleCashOutAmountText.setText(String.format(getString(R.string.possible_cash_out_amount_count),
                cashOutMaxCount, currency));
    }

    private void updateViews() {
        if (isFullCashOut) {
            partialInfoText.setVisibility(View.GONE);
            partialCashOutLayout.setVisibility(View.GONE);
            // A partial range that was empty may have turned the button off.
            cashOutButton.setClickable(true);
            cashOutButton.setFocusable(true);
            setPossibleCashOutAmountText(possibleCashOutAmmount);
        } else {
            partialInfoText.setVisibility(View.VISIBLE);
            // An empty range (max below min) turns off the input and the button and shows 0 as the
            // possible amount. The range text is left unchanged.
            if (maxCashOut < minCashOut) {
                cashOutAmount.setEnabled(false);
                cashOutAmount.setClickable(false);
                cashOutAmount.setFocusable(false);
                cashOutButton.setClickable(false);
                cashOutButton.setFocusable(false);
                setPossibleCashOutAmountText("0");

            }else {
                cashOutAmount.setEnabled(true);
                cashOutButton.setClickable(true);
                cashOutButton.setFocusable(true);
                cashOutAmount.setClickable(true);
                cashOutAmount.setFocusable(true);
                cashOutAmount.setFocusableInTouchMode(true);
                // Partial mode shows the upper limit of the range, not the whole bet value.
                setPossibleCashOutAmountText(String.valueOf(maxCashOut));
                cashOutRangeText.setText(String.format(getString(R.string.partial_cash_out_range_text),
                        minCashOut, maxCashOut, currency));
            }
            partialCashOutLayout.setVisibility(View.VISIBLE);
        }
    }


    private void init(View view) {
        currency = DataController.getInstance().getCurrencyName();
        partialCashOutLayout = (LinearLayout) view.findViewById(R.id.partial_cash_out_layout);
        cashOutLayout = (TextInputLayout) view.findViewById(R.id.cash_out_layout);
        cashOutAmount = (EditText) view.findViewById(R.id.cash_out_text);
        // A blank amount becomes "0", while a null amount stays null. This only has an effect if
        // setBetInfo ran before the view was created.
        if (possibleCashOutAmmount!=null && possibleCashOutAmmount.trim().length() == 0){
            possibleCashOutAmmount = "0";
        }
        possibleCashOutAmountText = (TextView) view.findViewById(R.id.possible_cash_out_amount);

        // On first creation the flag still holds its initial true value, so the whole amount is
        // drawn before any spinner pick.
        if (isFullCashOut) {
            setPossibleCashOutAmountText(possibleCashOutAmmount);
        }
        cashOutAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (cashOutLayout.isErrorEnabled()) {
                    cashOutLayout.setError(null);
                }
            }
        });
        cashOutButton = (Button) view.findViewById(R.id.cash_out_button);
        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCashAmountSize();
            }
        });
    }

    private void checkCashAmountSize(){
        // Full mode sends the whole possible amount string without looking at the input field.
        if (isFullCashOut){
            DataController.getInstance().setCashOutAmountSize(possibleCashOutAmmount);
            NetworkController.getNetworkController().getBetCashout(betId,possibleCashOutAmmount);
            ((CashOutActivity)getActivity()).startLoad();
        }else {
            // An entry that is not a number counts as 0, below the minimum.
            String amountText = cashOutAmount.getText().toString();
            // For example, "5." parses to 5.0 and ".5" to 0.5, while "-3" or "1e2" fail the
            // pattern.
            double amount = amountText.matches("\\d+(\\.\\d*)?|\\.\\d+") ? Double.parseDouble(amountText) : 0;
            // With min 0.01 and max 9.5, "0.005" shows an error naming 0.01, "10" shows one naming
            // 9.5, and "5" is sent.
            if (amount < minCashOut) {
                // Also redraws the possible amount as the upper limit of the range.
                setPossibleCashOutAmountText(String.valueOf(maxCashOut));
                cashOutLayout.setError(getString(R.string.cash_out_minimal_count_error_more) + " " + minCashOut + " " + DataController.getInstance().getCurrencyName());
                cashOutLayout.requestFocus();
            } else if (amount > maxCashOut){
                cashOutLayout.setError(getString(R.string.cash_out_minimal_count_error_less) + " " + maxCashOut + " " + DataController.getInstance().getCurrencyName());
                cashOutLayout.requestFocus();
            }
            else {
                // The raw typed text is stored and sent, not the parsed number, alongside the
                // bet's whole possible amount.
                DataController.getInstance().setCashOutAmountSize(cashOutAmount.getText().toString());
                NetworkController.getNetworkController().getPartialCashOut(betId, String.valueOf(possibleCashOutAmmount), cashOutAmount.getText().toString());
                ((CashOutActivity) getActivity()).startLoad();
            }
        }
    }

    public void initInfo(){
        List<Bets> recBets = DataController.getInstance().getAppData().getRecentBetHistory();
        // position is the index from setBetInfo into the recent bet history; a bet that has left
        // the list (fully cashed out) is not shown again.
        if (recBets.size()>position){
            // The possible amount is taken from the bet's current cash-out value, which replaces
            // the value given to setBetInfo.
            Bets bet = recBets.get(position);
            possibleCashOutAmmount = String.valueOf(bet.getCashOut());
            // The minimum is one unit of the currency's rounding: rounding 2 gives 1 / 10^2 =
            // 0.01.
            minCashOut = 1/Math.pow(10, DataController.getInstance().getProfileData().getUserProfileGlobal().getCurrencyObject().getRounding());
            if (possibleCashOutAmmount!=null
                    && !possibleCashOutAmmount.isEmpty()){
                // The maximum keeps the user's minimum stake on the bet: a cash-out of 10.0 with a
                // minimum stake of "1" gives 9.0.
                maxCashOut = Double.parseDouble(possibleCashOutAmmount)
                        -Double.parseDouble(DataController.getInstance().getUserMinStakeCurrency());
            }
            updateViews();
        }
    }

    /**
     * Takes the figures as given and skips the recomputation from the bet history that initInfo
     * does.
     */
    public void updateInfo(String possibleCashOutAmmount, double minCashOut, double maxCashOut) {
        this.possibleCashOutAmmount = possibleCashOutAmmount;
        this.minCashOut = minCashOut;
        this.maxCashOut = maxCashOut;

        updateViews();
    }
}
