/*
 * Builds one bet slip row per bet item and turns the row's taps, stake edits, free bet toggles and
 * free amount picks into calls on the shared bet slip controller. getView inflates a fresh row on
 * every call, fills it from the item at that position and gives the row its own text watcher and
 * free bet listeners, aimed at that row's views and position. Stake changes from any of these
 * funnel through updateStake, which writes the stake onto the bet item and refreshes the slip's
 * possible-win total. The widget fields are overwritten by each getView call, so clicks find their
 * row through the BetItem stored as a view tag. A single or multi bet type from the controller
 * decides which sections a row shows.
 */
package com.renbevia.velderioModule.betSlip;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Keeps its own list of items instead of ArrayAdapter's storage, so getCount and getItem must read
 * betItems and the super constructor is given no objects.
 */
public class BetSlipListAdapter extends ArrayAdapter<BetItem> implements View.OnClickListener {

    private final LayoutInflater inflater;
    private final ViewController viewController;
    /**
     * A shallow copy of the controller's list: removing or reordering here does not touch the
     * controller's list, but setSingleStake and the other setters change the same BetItem objects
     * the controller holds.
     */
    private List<BetItem> betItems;

    private BetSlipController betSlipController;
    private EditText stakeSingleEditText;

    /**
     * These widget fields are reassigned on every getView call, so after a pass they refer to the
     * last row inflated; anything that must reach a specific row goes through view tags or the
     * per-row listener objects.
     */
    private TextView team1Name;
    private TextView team2Name;
    private TextView competitionName;
    private TextView possWinValueSingle;
    private TextView maxStakeButton;
    private TextView timeInfo;
    private TextView unitCurrencyTextView;
    private TextView possWinCurrencyTextView;
    private TextView betName;
    private TextView oldPrice;
    private TextView currentPrice;
    private TextView marketName;
    private TextView betEventBasis;
    private TextView stDeleted;
    private TextView stWarning;
    private TextView stBlocked;
    private TextView betCheckTextView;
    private TextView betSlipRemove;
    private ImageView sportTypeImage;
    private ImageView regionImage;
    private Button placeSingleButton;
    private Button acceptButton;

    //free bet, super bet
    private CheckBox freeBetCheckBox;
    private TextView freeBetInfoIcon;
    private RelativeLayout superBetMainLayout;
    private RelativeLayout freeBetMainLayout;
    private RelativeLayout freeBetChooseStakeMainLayout;
    private RelativeLayout stakeMainLayout;
    private RelativeLayout placeBetMainLayout;
    private Switch superBetSwitch;
    private Spinner freeBetStakeSpinner;
    private ArrayAdapter freeBetStakeSpinnerAdapter;

    private RelativeLayout possWinMainLayout;
    private View iconLivePrematch;
    private View possWinDivider;
    private Context context;
    private MutableWatcher mWatcher;
    private CheckedListener mCheckedListener;
    private ItemSelectedListener mItemSelectedListener;

    /**
     * Key for View.setTag(int, Object); Android rejects keys whose top byte is below 2, and -88
     * has top byte 0xFF, so it is accepted.
     */
    private int stakeEditTextTagKey = -88;

    /**
     * Text shown in the possible-win field whenever the stake is empty.
     */
    private String defaultPossWin = "0.0";
    private LayerDrawable layerDrawable;
    private LayerDrawable layerDrawableSelected;

    private Handler handler;
    private int greenColor;
    private int greyColor;
    /**
     * Recomputed for each row in getView and used only to colour the place button; the click
     * itself is checked again in checkForPlaceSingeBet.
     */
    private boolean isPlaceEnabled;

    /**
     * Takes a snapshot of the controller's bet list; later changes reach this adapter only through
     * setBetItems. The two button colours are resolved once here.
     */
    public BetSlipListAdapter(Context context, int resource) {
        super(context, resource);
        handler = new Handler();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        betSlipController = BetSlipController.getBetSlip();
        betItems = new ArrayList<>(betSlipController.getBetList());
        viewController = ViewController.getViewController();
        greenColor = ContextCompat.getColor(context, R.color.greenCheckedBox);
        greyColor = ContextCompat.getColor(context, R.color.greyCheckedBox);
    }

    @Override
    public int getCount() {
        // Refreshes the bet count in the slip view as a side effect, each time the list asks for
        // the count.
        ViewController.getViewController().getBetSlipView().updateBetCount();
        return betItems.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public BetItem getItem(int position) {
        return betItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated every time, so no state from a recycled
        // row leaks in and every listener set below belongs to this row alone.
        View rowView = inflater.inflate(R.layout.bet_slip_item_view, null);
        team1Name = (TextView) rowView.findViewById(R.id.team1_name);
        team2Name = (TextView) rowView.findViewById(R.id.team2_name);
        sportTypeImage = (ImageView) rowView.findViewById(R.id.icon_sport_type);
        regionImage = (ImageView) rowView.findViewById(R.id.icon_flag_type);
        competitionName = (TextView) rowView.findViewById(R.id.tournament_title);
        timeInfo = (TextView) rowView.findViewById(R.id.time_info);
        iconLivePrematch = rowView.findViewById(R.id.icon_live_or_prematch);
        oldPrice = (TextView) rowView.findViewById(R.id.bet_slip_old_price);
        // Adds strike-through to the flags already set on the old price text.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        currentPrice = (TextView) rowView.findViewById(R.id.bet_slip_price);
        marketName = (TextView) rowView.findViewById(R.id.bet_slip_market_name);
        betName = (TextView) rowView.findViewById(R.id.bet_slip_pick_value);
        betEventBasis = (TextView) rowView.findViewById(R.id.event_basis_value);
        betCheckTextView = (TextView) rowView.findViewById(R.id.bet_slip_game_checkbox);
        stakeMainLayout = (RelativeLayout) rowView.findViewById(R.id.stake_main_layout);
        possWinMainLayout = (RelativeLayout) rowView.findViewById(R.id.poss_win_main_layout);
        placeBetMainLayout = (RelativeLayout) rowView.findViewById(R.id.place_bet_main_layout);
        possWinDivider = rowView.findViewById(R.id.bet_slip_divider);
        maxStakeButton = (TextView) rowView.findViewById(R.id.max_stake_button);
        // The max stake button appears only when the user is signed in and the app config enables
        // it.
        showHideMaxButton(DataController.getInstance().isSignIn());

        IconsUtils.setIcon(betCheckTextView, DataController.iconsConteyner.icon_iconset_circle, IconsTypeEnum.icon_iconset_circle);
        betSlipRemove = (TextView) rowView.findViewById(R.id.bet_slip_remove_button);
        IconsUtils.setIcon(betSlipRemove, DataController.iconsConteyner.icon_iconset_close_round, IconsTypeEnum.icon_iconset_close_round);
        stDeleted = (TextView) rowView.findViewById(R.id.st_deleted_icon);
        IconsUtils.setIcon(stDeleted, DataController.iconsConteyner.icon_iconset_error, IconsTypeEnum.icon_iconset_error);
        stWarning = (TextView) rowView.findViewById(R.id.st_warning_icon);
        IconsUtils.setIcon(stWarning, DataController.iconsConteyner.icon_iconset_warning, IconsTypeEnum.icon_iconset_warning);
        stBlocked = (TextView) rowView.findViewById(R.id.st_blocked_icon);
        stakeSingleEditText = (EditText) rowView.findViewById(R.id.stake_ed_text_single);
        unitCurrencyTextView = (TextView) rowView.findViewById(R.id.currency_text_2);
        possWinCurrencyTextView = (TextView) rowView.findViewById(R.id.poss_win_currency);

        // With no currency name, both currency labels keep the text from the layout.
        String currencyName = DataController.getInstance().getCurrencyName();
        if (currencyName != null) {
            unitCurrencyTextView.setText(currencyName);
            possWinCurrencyTextView.setText(currencyName);
        }

        placeSingleButton = (Button) rowView.findViewById(R.id.place_single_button);
        acceptButton = (Button) rowView.findViewById(R.id.accept_button);
        possWinValueSingle = (TextView) rowView.findViewById(R.id.poss_win_value);

        layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.under_line);
        layerDrawableSelected = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.under_line_selected);
        IconsUtils.setIcon(stBlocked, DataController.iconsConteyner.sp_icons_lock, IconsTypeEnum.icon_sp_icons_new_lock);

        betSlipRemove.setOnClickListener(this);
        placeSingleButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        maxStakeButton.setOnClickListener(this);
        // New listener objects per row, so each row's watcher and free bet listeners keep that
        // row's position and views.
        mWatcher = new MutableWatcher();
        mCheckedListener = new CheckedListener();
        mItemSelectedListener = new ItemSelectedListener();
        // The currency input filter limits what can be typed before the watcher sees it.
        stakeSingleEditText.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        stakeSingleEditText.addTextChangedListener(mWatcher);

        //free bet logic
        freeBetCheckBox = (CheckBox) rowView.findViewById(R.id.free_bet_check);
        freeBetInfoIcon = (TextView) rowView.findViewById(R.id.free_bet_info_icon);
        IconsUtils.setIcon(freeBetInfoIcon, DataController.iconsConteyner.icon_iconset_info_cilce, IconsTypeEnum.icon_iconset_info_cilce);
        freeBetMainLayout = (RelativeLayout) rowView.findViewById(R.id.free_bet_main_layout);
        freeBetChooseStakeMainLayout = (RelativeLayout) rowView.findViewById(R.id.choose_stake_main_layout);
        freeBetStakeSpinner = (Spinner) rowView.findViewById(R.id.free_bet_stake_spinner);
        freeBetCheckBox.setOnCheckedChangeListener(mCheckedListener);

        //super bet logic
        superBetMainLayout = (RelativeLayout) rowView.findViewById(R.id.super_bet_main_layout);
        superBetSwitch = (Switch) rowView.findViewById(R.id.super_bet_switch);
        // The switch sets a flag on the controller for the whole slip, not on this row's bet item.
        superBetSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean state) {
                betSlipController.setSuperBetEnabled(state);
            }
        });

        // Guards against an empty list; the row is then returned without any data bound.
        if (betItems.size() > 0) {
            final BetItem currentBet = betItems.get(position);

            // The spinner is wired only when the bet offers free amounts; its tag holds the same
            // list that onItemSelected reads back by index.
            if (currentBet.getFreeAmountValues().size() > 0) {
                //spinner logic
                freeBetStakeSpinner.setTag(currentBet.getFreeAmountValues());
                freeBetStakeSpinnerAdapter = new ArrayAdapter<>(context, R.layout.settings_spinner_custom_item, currentBet.getFreeAmountValues());
                freeBetStakeSpinner.setAdapter(freeBetStakeSpinnerAdapter);
                freeBetStakeSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
                freeBetStakeSpinner.setOnItemSelectedListener(mItemSelectedListener);

            }

            iconLivePrematch.setBackgroundResource(isLive(currentBet) ? R.drawable.shape_icon_live : R.drawable.shape_icon_prematch);

            team1Name.setText(currentBet.getTeam1Name());
            team2Name.setText(currentBet.getTeam2Name());
            betSlipRemove.setTag(currentBet);
            placeSingleButton.setTag(currentBet);
            acceptButton.setTag(currentBet);

            // The edit text is stored under the key stakeEditTextTagKey on the place button. checkForPlaceSingeBet
            // reads the stake back from the clicked button, not from the field, which points at
            // the last inflated row.
            placeSingleButton.setTag(stakeEditTextTagKey, stakeSingleEditText);
            // Each of the four clickable views now carries the BetItem that onClick casts its tag
            // to.
            maxStakeButton.setTag(currentBet);

            //restore the saved stake without triggering the watcher
            mWatcher.setActive(false);
            // Points the watcher at this row before the restore below, so later typing updates
            // this position.
            mWatcher.setPosition(position, possWinValueSingle);
            if (betItems.get(position).getSingleStake() > 0) {
                // The float stake is turned into text by concatenation, for example 5.0f becomes
                // "5.0".
                stakeSingleEditText.setText(betItems.get(position).getSingleStake() + "", TextView.BufferType.EDITABLE);
                possWinValueSingle.setText(betItems.get(position).getSingleWinStr());
            } else {
                stakeSingleEditText.setText("");
                possWinValueSingle.setText(defaultPossWin);
            }
            mWatcher.setActive(true);

            //check is free bet
            System.out.println("isFreeBetE: " + currentBet.isFreeBetEnabled());
            if (currentBet.isFreeBetEnabled()) {
                freeBetMainLayout.setVisibility(View.VISIBLE);
                stakeMainLayout.setVisibility(View.GONE);
            } else {
                freeBetMainLayout.setVisibility(View.GONE);
                stakeMainLayout.setVisibility(View.VISIBLE);
            }

            //set views states to free bet listener
            mCheckedListener.setPosition(position, possWinValueSingle, freeBetChooseStakeMainLayout, stakeMainLayout, currentBet, stakeSingleEditText);
            mItemSelectedListener.setPosition(position, possWinValueSingle, currentBet);

            freeBetCheckBox.setChecked(currentBet.isFreeBetChecked());
            if (freeBetCheckBox.isChecked())
                freeBetStakeSpinner.setSelection(currentBet.getSelectedFreeBet());
            showHideFreeBetViews(freeBetCheckBox.isChecked(), freeBetChooseStakeMainLayout, stakeMainLayout);

        /* free bet logic end*/

            stakeSingleEditText.setTag(currentBet);

            ImageCacher.loadFlagImage(context, currentBet.getRegion().getAlias(), R.drawable.empty_flag, R.drawable.empty_flag, regionImage, DataController.getInstance().getNetworkConstants());
            ImageCacher.loadImage(context, currentBet.getSportAlias(), R.drawable.empty_flag, R.drawable.empty_flag, sportTypeImage, DataController.getInstance().getNetworkConstants());
            competitionName.setText(currentBet.getCompetition().getName());
            betName.setText(currentBet.getPick());
            marketName.setText(currentBet.getMarketName());

            // The basis is shown in parentheses, for example "1.5" becomes "(1.5)"; null, empty
            // and the text "-9999.0" leave the field as it was inflated.
            if (currentBet.getBases() != null && !currentBet.getBases().equals("") && !currentBet.getBases().equals("-9999.0")) {
                betEventBasis.setText("(" + currentBet.getBases() + ")");
            }

            // Starts enabled; a pending price change, a deleted or blocked event, an incompatible
            // bet in multi mode or a signed-out user each turn it off below.
            isPlaceEnabled = true;
            // A price differing from NO_PRICE_CHANGE shows the struck-through old price and the
            // accept button, and keeps placing disabled until accepted.
            if (currentBet.getOldPrice() != BetItem.NO_PRICE_CHANGE) {
                isPlaceEnabled = false;
                oldPrice.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                currentPrice.setText(currentBet.getCurrentBetPriceString());
                oldPrice.setText(currentBet.getOldBetPriceString());
            } else {
                oldPrice.setText("");
                acceptButton.setVisibility(View.GONE);
                currentPrice.setText(currentBet.getCurrentBetPriceString());
            }

            // In single mode each row has its own stake, possible win and place button; in multi
            // mode those sections are hidden.
            if (BetSlipController.getBetSlip().getBetType().equals(BetType.SINGLE)) {
                if (freeBetCheckBox.isChecked()) {
                    stakeMainLayout.setVisibility(View.GONE);
                } else {
                    stakeMainLayout.setVisibility(View.VISIBLE);
                }
                // For a bet placed at starting price the price text is replaced by a string
                // resource and no possible win is shown.
                if (!currentBet.isSpPlaced()) {
                    possWinMainLayout.setVisibility(View.VISIBLE);
                    currentPrice.setText(currentBet.getCurrentBetPriceString());
                } else {
                    possWinMainLayout.setVisibility(View.GONE);
                    currentPrice.setText(R.string.sp_horse);
                }
                possWinDivider.setVisibility(View.VISIBLE);
                placeBetMainLayout.setVisibility(View.VISIBLE);
                // A max stake fetched for this bet is written over the restored stake and then
                // cleared again when the field becomes empty. See updateStake.
                if (!currentBet.getMaxBetValue().isEmpty()) {
                    stakeSingleEditText.setText(currentBet.getMaxBetValue());
                }
                // Pushes whatever the field now holds into the item; an empty field clears both
                // the stake and the stored max value.
                updateStake(position, possWinValueSingle, stakeSingleEditText.getText().toString());
            } else {
                if (!currentBet.isSpPlaced()) {
                    currentPrice.setText(currentBet.getCurrentBetPriceString());
                } else {
                    currentPrice.setText(R.string.sp_horse);
                }

                // Unchecking the free bet box here fires CheckedListener if it was checked, so a
                // bet flagged as free bet is stored as not free bet once shown in multi mode.
                setMaltierItemDefaultView();
                showHideSuperBetView(false);
            }

            // DELETED and BLOCKED each show their icon and disable placing; ACTIVE hides both
            // icons.
            switch (currentBet.getBetSlipDataState()) {
                case ACTIVE:
                    stBlocked.setVisibility(View.GONE);
                    stDeleted.setVisibility(View.GONE);
                    break;
                case DELETED:
                    stBlocked.setVisibility(View.GONE);
                    stDeleted.setVisibility(View.VISIBLE);
                    isPlaceEnabled = false;
                    break;
                case BLOCKED:
                    stBlocked.setVisibility(View.VISIBLE);
                    stDeleted.setVisibility(View.GONE);
                    isPlaceEnabled = false;
                    break;
            }
            // Incompatibility only shows a warning and blocks placing when the slip is not in
            // single mode.
            if (currentBet.isBetIncompatible()) {
                if (betSlipController.getBetType() != BetType.SINGLE) { // so only  multi  supports it.
                    stWarning.setVisibility(View.VISIBLE);
                    isPlaceEnabled = false;
                } else {
                    stWarning.setVisibility(View.GONE);
                }
            } else {
                stWarning.setVisibility(View.GONE);
            }
            if (!DataController.getInstance().isSignIn())
                isPlaceEnabled = false;

            changePlaceBetButtonState(isPlaceEnabled, placeSingleButton);
        }
        return rowView;
    }

    /**
     * Super bet needs the prematch flag in the partner config; a live bet also needs the live
     * flag. For example prematch on and live off allows only prematch bets.
     */
    private boolean isSuperBetAllowed(BetItem currentBet) {
        return DataController.getInstance().getPartnerConfig().getIsSuperbetOnPrematch() &&
                (!currentBet.isLive() || DataController.getInstance().getPartnerConfig().getIsSuperbetOnLive());
    }

    /**
     * Showing the button needs both a signed-in state and the max option in the main app config.
     */
    private void showHideMaxButton(boolean state) {
        if (state && DataController.getInstance().getAppConfig().getMain().isShowMax())
            maxStakeButton.setVisibility(View.VISIBLE);
        else
            maxStakeButton.setVisibility(View.GONE);
    }

    /**
     * Resets a row for multi mode: free bet unchecked and the free bet, stake, possible win and
     * place sections hidden.
     */
    private void setMaltierItemDefaultView() {
        freeBetCheckBox.setChecked(false);
        freeBetChooseStakeMainLayout.setVisibility(View.GONE);
        freeBetMainLayout.setVisibility(View.GONE);
        stakeMainLayout.setVisibility(View.GONE);
        possWinMainLayout.setVisibility(View.GONE);
        possWinDivider.setVisibility(View.GONE);
        placeBetMainLayout.setVisibility(View.GONE);
    }

    private boolean isLive(BetItem currentBet) {
        return currentBet.isLive();
    }

    /**
     * Only the background colour changes; the button stays clickable either way.
     */
    private void changePlaceBetButtonState(boolean isPlaceEnabled, Button placeSingleButton) {
        if (isPlaceEnabled) {
            placeSingleButton.setBackgroundColor(greenColor);
        } else {
            placeSingleButton.setBackgroundColor(greyColor);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so callers that change it change what the
     * adapter shows.
     */
    public List<BetItem> getBetItems() {
        return betItems;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not show until this is called again.
     */
    public void setBetItems(List<BetItem> betItems) {
        this.betItems = new ArrayList<>(betItems);
    }

    /**
     * The tag of every view wired to this listener is its row's BetItem; any click that is not
     * place, accept or max comes from the remove button.
     */
    @Override
    public void onClick(View v) {
        BetItem item = (BetItem) v.getTag();
        if (v.getId() == R.id.place_single_button) {
            if (checkForPlaceSingeBet(v, item)) {

                if (item.isFreeBetChecked()) {
                    // A checked free bet is placed with the bonus id the item gives for its
                    // selected amount.
                    betSlipController.placeFreeSingleBet(item, item.getBonusIdByAmount());
                } else {
                    betSlipController.placeSingleBet(item);
                }
            }
        } else if (v.getId() == R.id.accept_button) {
            // Accepting the new price updates the item and asks the controller to refresh the slip
            // views, where getView recomputes the button state.
            ViewController.getViewController().closeKeyboard();
            item.updateCurrentPrice();
            isPlaceEnabled = true;
            betSlipController.updatebetSlipViews();
        } else if (v.getId() == R.id.max_stake_button) {
            // Shows a loader, asks the controller for this bet's max stake and records the bet id
            // in the app data.
            viewController.startLoaderGameView();
            betSlipController.getMaxSingleBet(item);
            DataController.getInstance().getAppData().setSelectedSingleBetId(item.getBetId());
        } else {
            BetSlipController.getBetSlip().removeBetFromBetSlip(item);
        }
    }

    /**
     * Returns true only for an ACTIVE bet with no pending price change, a signed-in user and a
     * non-empty stake within the balance; every other path shows a message and returns false.
     */
    private boolean checkForPlaceSingeBet(View v, BetItem item) {
        EditText editText = (EditText) v.getTag(stakeEditTextTagKey);
        String stake;
        // A checked free bet takes its stake from the selected free amount; if the bet has no free
        // amounts the typed stake is used.
        if (item.isFreeBetChecked() && item.getFreeAmountValues().size() > 0) {
            stake = item.getFreeAmountValues().get(item.getSelectedFreeBet());
        } else {
            stake = editText.getText().toString();
        }
        // A pending price change blocks placing before the event state is even looked at.
        if (item.getOldPrice() != BetItem.NO_PRICE_CHANGE) {
            ViewController.getViewController().showWarningDialog(DataController.getResources().getString(R.string.events_price_changes));
        } else {
            switch (item.getBetSlipDataState()) {
                case DELETED: {
                    viewController.showEventDeletedDialog();
                    return false;
                }
                case BLOCKED: {
                    viewController.showEventBlockedDialog();
                    return false;
                }
                case ACTIVE: {

                    if (DataController.getInstance().isSignIn()) {
                        if (!stake.equals("")) {
                            // Float.parseFloat throws NumberFormatException on text that is not a
                            // number. The input filter on the field keeps typed text numeric.
                            if (item.isFreeBetChecked() || Float.parseFloat(stake) <= DataController.getInstance().getProfileData()
                                    .getUserProfileGlobal().getBalance()) {
                                return true;
                            } else {
                                ViewController.getViewController().showWarningDialog(DataController.getResources().getString(R.string.insufficient_balance));
                            }
                        } else {
                            viewController.openMessageForStakeValue();
                        }
                    } else {
                        viewController.openLoginMessageForBet();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Free bet on shows the amount chooser in place of the stake field; off does the reverse.
     */
    public void showHideFreeBetViews(boolean state, RelativeLayout freeBetChooseStakeMainLayout, RelativeLayout stakeMainLayout) {
        if (state) {
            freeBetChooseStakeMainLayout.setVisibility(View.VISIBLE);
            stakeMainLayout.setVisibility(View.GONE);
        } else {
            freeBetChooseStakeMainLayout.setVisibility(View.GONE);
            stakeMainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: "12.5" sets the stake to 12.5 and shows the item's win text; "" sets the stake to
     * 0, clears the stored max value and shows "0.0". Either way the slip's total possible win is
     * refreshed.
     */
    public void updateStake(int position, TextView possibleWin, String value) {
        System.out.println("vvv setMaxValue: " + value.length());

        if (value.length() > 0) {
            betItems.get(position).setSingleStake(Float.parseFloat(value));
            possibleWin.setText(betItems.get(position).getSingleWinStr());
        } else {
            betItems.get(position).setSingleStake(0);
            betItems.get(position).setMaxBetValue("");

            possibleWin.setText(defaultPossWin);
        }
        viewController.getBetSlipView().updatePossibleWin();
    }

    /**
     * Hides the super bet section of the row bound last.
     */
    private void showHideSuperBetView(boolean state) {
        superBetMainLayout.setVisibility(View.GONE);
    }

    /**
     * Recomputes the possible win on every stake edit while active. It is switched off while
     * getView writes a saved stake into the field, so restoring a row's stake does not rewrite the
     * item through updateStake.
     */
    class MutableWatcher implements TextWatcher {

        /**
         * Starts false, so nothing reaches updateStake until getView calls setActive(true).
         */
        private boolean mActive;
        private int mPosition;
        private CharSequence mText;
        private TextView possibleWin;
        /**
         * Up to six integer digits with an optional point and up to two decimals; the lookahead
         * rejects "" and ".". For example "123456.78" and "5." match, "1234567" and "1.234" do
         * not.
         */
        private final Pattern sPattern = Pattern.compile("^(?!\\.?$)\\d{0,6}(\\.\\d{0,2})?$");

        void setPosition(int position, TextView possibleWin) {
            mPosition = position;
            this.possibleWin = possibleWin;
        }

        private boolean isValid(CharSequence s) {
            return sPattern.matcher(s).matches();
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit sends the field's whole text, not just the changed part, to updateStake.
            if (mActive) {
                updateStake(mPosition, possibleWin, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        void setActive(boolean active) {
            mActive = active;
        }
    }

    /**
     * Keeps the views and bet of the row it was bound to by setPosition, so toggling works on that
     * row even after later rows are built.
     */
    private class CheckedListener implements Checkable, CompoundButton.OnCheckedChangeListener {


        private RelativeLayout chooseStakeLayout;
        private RelativeLayout stakeMainLayout;
        private BetItem currentBet;
        private EditText stakeSingleEditText;

        private boolean mActive;
        private int mPosition;
        private TextView possibleWin;

        /**
         * Must be called before the checkbox can change state, since onCheckedChanged reads every
         * field set here.
         */
        void setPosition(int position, TextView possibleWin, RelativeLayout freeBetChooseStakeMainLayout, RelativeLayout stakeMainLayout, BetItem currentBet, EditText stakeEditText) {
            mPosition = position;
            this.possibleWin = possibleWin;
            this.chooseStakeLayout = freeBetChooseStakeMainLayout;
            this.stakeMainLayout = stakeMainLayout;
            this.currentBet = currentBet;
            this.stakeSingleEditText = stakeEditText;
        }

        void setActive(boolean active) {
            mActive = active;
        }

        @Override
        public void setChecked(boolean b) {

        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void toggle() {

        }

        /**
         * Switching free bet on uses the selected free amount as the stake. Switching it off
         * restores the stake typed in the row's field. Either way the stake is pushed through
         * updateStake before the layouts swap.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String stake = "";
            // With free bet on but no free amounts, the typed stake is used instead.
            if (isChecked && currentBet.getFreeAmountValues().size() > 0) {
                stake = currentBet.getFreeAmountValues().get(currentBet.getSelectedFreeBet());

            } else {
                stake = stakeSingleEditText.getText().toString();
            }
            updateStake(mPosition, possibleWin, stake);
            showHideFreeBetViews(isChecked, chooseStakeLayout, stakeMainLayout);
            // The item's flag is set last, after the stake and layouts have been updated.
            currentBet.setIsFreeBetChecked(isChecked);
        }
    }

    /**
     * Sets the stake to the free amount picked in a row's spinner, for the row given by
     * setPosition.
     */
    public class ItemSelectedListener implements Spinner.OnItemSelectedListener {

        private int mPosition;
        private TextView possibleWin;
        private BetItem currentBet;

        void setPosition(int position, TextView possibleWin, BetItem currentBet) {
            mPosition = position;
            this.possibleWin = possibleWin;
            this.currentBet = currentBet;
        }


        @Override
        public void onItemSelected(Spinner parent, View view, int position, long id) {
            // The spinner's tag holds the same list that backs its adapter, so the picked index
            // selects the matching amount. For example with ["5","10"] picking index 1 sets the
            // stake to 10 and stores index 1 and "10" on the bet.
            updateStake(mPosition, possibleWin, ((ArrayList<String>) parent.getTag()).get(position));
            currentBet.setSelectedFreeBet(position);
            currentBet.setSelectedFreeBetValue(((ArrayList<String>) parent.getTag()).get(position));

        }
    }

    class ViewHolder {

        TextView team1Name;
        TextView team2Name;
        ImageView sportTypeImage;
        ImageView regionImage;
        TextView competitionName;
        TextView timeInfo;
        View iconLivePrematch;
        TextView oldPrice;
        TextView currentPrice;
        TextView marketName;
        TextView betName;
        TextView possWinValueSingle;
        TextView stDeleted;
        TextView stWarning;
        TextView betCheckTextView;
        TextView betSlipRemove;
        TextView stBlocked;
        Button placeSingleButton;
        Button acceptButton;
        android.widget.EditText stakeSingleEditText;
        TextView unitCurrencyTextView;
        MutableWatcher mWatcher;
        RelativeLayout possWinMainLayout;
        RelativeLayout placeBetMainLayout;
        RelativeLayout stakeMainLayout;
        View possWinDivider;
    }
}
