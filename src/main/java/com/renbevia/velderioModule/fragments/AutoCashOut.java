/*
 * Lets the user set an automatic cash-out amount for one bet. The host passes the bet through
 * setBetInfo and can push new figures with updateInfo. updateViews redraws the possible amount and
 * shows or hides the partial block according to the spinner choice. The button sends the bet id
 * and the typed amount to NetworkController.getBetAutoCashOut, unless the field is blank. In that
 * case an error is set on the input layout, and the text watcher removes it on the next edit.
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
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.rey.material.widget.Spinner;

public class AutoCashOut extends Fragment {

    private EditText autoCashOutAmount;
    private TextInputLayout autoCashOutLayout;
    private TextView possibleCashOutAmountText;
    private TextView partialInfoText;
    private LinearLayout partialCashOutLayout;

    private Button cashOutButton;
    /**
     * False at start, so the page opens in partial mode.
     */
    private boolean isFullCashOut = false;

    private String currency;
    private String[] spinnerData;
    private String possibleCashOutAmmount;
    private double minCashOut;
    private double maxCashOut;
    private String betId;
    private int pos;


    public AutoCashOut() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_cash_out, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // The currency name is read once at view creation and reused for every redraw of the
        // amount text.
        currency = DataController.getInstance().getCurrencyName();

        autoCashOutLayout = (TextInputLayout) view.findViewById(R.id.auto_cash_out_layout);
        autoCashOutAmount = (EditText) view.findViewById(R.id.auto_cash_out_text);
        partialCashOutLayout = (LinearLayout) view.findViewById(R.id.partial_cash_out_layout);

        possibleCashOutAmountText = (TextView) view.findViewById(R.id.possible_cash_out_amount);
        partialInfoText = (TextView) view.findViewById(R.id.partial_text_info_text);

        // Uses the same type list as the manual page: index 0 means full cash-out and any other
        // index means partial.
        spinnerData = getContext().getResources().getStringArray(R.array.manual_cash_out_types);
        Spinner transactionsSpinner = ((Spinner) view.findViewById(R.id.transactions_spinner));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.row_spn, spinnerData);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        transactionsSpinner.setAdapter(adapter);
        // The page opens in partial mode (isFullCashOut is false), so the spinner shows that item.
        transactionsSpinner.setSelection(1);
        transactionsSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                if (position == 0) {
                    isFullCashOut = true;
                } else {
                    isFullCashOut = false;
                }
                updateViews();
                return true;
            }
        });

        cashOutButton = (Button) view.findViewById(R.id.cash_out_button);

        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAutoCashOut();
            }
        });

        autoCashOutAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The error is removed only when one is showing, so ordinary typing does not reset
                // the layout.
                if (autoCashOutLayout.isErrorEnabled()) {
                    autoCashOutLayout.setError(null);
                }
            }
        });
    }

    private void updateViews(){
        // getString needs the fragment to be attached, and the views exist only after
        // onCreateView, so calls made while detached are skipped.
        if (getActivity() != null) {
            possibleCashOutAmountText.setText(String.format(getString(R.string.possible_cash_out_amount_count),
                    possibleCashOutAmmount, currency));
            if (isFullCashOut){
                partialCashOutLayout.setVisibility(View.GONE);
                partialInfoText.setVisibility(View.GONE);
            }else {
                partialCashOutLayout.setVisibility(View.VISIBLE);
                partialInfoText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the new figures and redraws at once. The amount string is shown as given, with no
     * truncation.
     */
    public void updateInfo(String possibleCashOutAmmount, double minCashOut, double maxCashOut) {
        this.possibleCashOutAmmount = possibleCashOutAmmount;
        this.minCashOut = minCashOut;
        this.maxCashOut = maxCashOut;
        updateViews();
    }

    /**
     * Only stores the values and does not redraw, so the new amount appears after the next spinner
     * pick or updateInfo call.
     */
    public void setBetInfo(String possibleCashOutAmmount, String id, int position) {
        this.possibleCashOutAmmount = possibleCashOutAmmount;
        this.betId = id;
        this.pos = position;
    }


    private void requestAutoCashOut() {
        // A field holding only whitespace counts as blank and keeps focus on the input.
        if (autoCashOutAmount!=null && autoCashOutAmount.getText().toString().trim().length()==0){
            autoCashOutLayout.setError("TEST");
            autoCashOutLayout.requestFocus();
        }
        else{
            // The amount is sent exactly as typed, without trimming or parsing.
            NetworkController.getNetworkController().getBetAutoCashOut(betId,autoCashOutAmount.getText().toString());
        }
    }
}
