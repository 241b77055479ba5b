package com.renbevia.velderioModule.entities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One selection in the bet slip: the event, where it sits in the sport tree, its price (with the
 * previous one while a price change waits to be accepted), the stake and the free bet choice.
 */
public class BetItem {

    /** Old price value meaning "no price change is pending". */
    public static final double NO_PRICE_CHANGE = -1;

    private final String sportId;
    private final String sportAlias;
    private final Region region;
    private final Competition competition;
    private final Game currentGame;
    private final String marketId;
    private final String marketName;
    private final String betId;
    private final String pick;
    private final String bases;

    private double currentPrice;
    /**
     * A new item starts with no pending change, so getOldBetPriceString would give "-1.00" until a
     * change arrives.
     */
    private double oldPrice = NO_PRICE_CHANGE;
    private float singleStake;
    private String maxBetValue = "";
    private BetSlipDataState betSlipDataState = BetSlipDataState.ACTIVE;
    private boolean spPlaced;
    private boolean betIncompatible;

    private final ArrayList<String> freeAmountValues = new ArrayList<>();
    /**
     * A LinkedHashMap, so the amounts stay in the order they were given and line up with
     * freeAmountValues positions.
     */
    private final Map<String, String> bonusIdByAmount = new LinkedHashMap<>();
    private boolean freeBetChecked;
    private int selectedFreeBet;
    private String selectedFreeBetValue;

    /**
     * An item for the event of the given market, game, competition, region and sport.
     */
    public BetItem(SportsTypes sport, Region region, Competition competition, Game game, Market market, Event event) {
        this.sportId = sport.getId();
        this.sportAlias = sport.getAlias();
        this.region = region;
        this.competition = competition;
        this.currentGame = game;
        this.marketId = market.getId();
        this.marketName = market.getName();
        this.betId = event.getId();
        this.pick = event.getName();
        // Kept as null rather than formatted, because String.valueOf on a null object gives the
        // text "null". A line of 2.5 becomes "2.5", and 2.0 becomes "2.0".
        this.bases = event.getBase() != null ? String.valueOf(event.getBase()) : null;
        this.currentPrice = event.getPrice();
        // The state is set from the game only here. A game that is blocked later must be marked
        // through setBetSlipDataState.
        if (game.isBlocked()) {
            this.betSlipDataState = BetSlipDataState.BLOCKED;
        }
    }

    /**
     * The event id.
     */
    public String getBetId() {
        return betId;
    }

    public String getSportId() {
        return sportId;
    }

    public String getSportAlias() {
        return sportAlias;
    }

    public Region getRegion() {
        return region;
    }

    public Competition getCompetition() {
        return competition;
    }

    public Game getCurrentGame() {
        return currentGame;
    }

    public String getGameId() {
        return currentGame.getId();
    }

    public String getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getTeam1Name() {
        return currentGame.getTeam1Name();
    }

    public String getTeam2Name() {
        return currentGame.getTeam2Name();
    }

    /**
     * The event name (the pick, such as "W1").
     */
    public String getPick() {
        return pick;
    }

    /**
     * The event's base (handicap or total) as text, or null when it has none.
     */
    public String getBases() {
        return bases;
    }

    public boolean isLive() {
        return currentGame.getType() == Game.TYPE_LIVE;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    /**
     * The price before a change that the user has not accepted yet, or -1 (NO_PRICE_CHANGE).
     */
    public double getOldPrice() {
        return oldPrice;
    }

    public String getCurrentBetPriceString() {
        return format(currentPrice);
    }

    public String getOldBetPriceString() {
        return format(oldPrice);
    }

    /**
     * A new price from the server: the current price becomes the old one (a pending change) and
     * the new one becomes current. The same price again changes nothing.
     */
    public void setNewPrice(double newPrice) {
        // This is an exact double comparison. Getting the same price again leaves any pending
        // change in place.
        if (newPrice == currentPrice) {
            return;
        }
        // With two changes before acceptance, the old price is the one just before the last
        // change. For example, 1.80 to 1.90 to 2.00 leaves 1.90 as old and 2.00 as current.
        oldPrice = currentPrice;
        currentPrice = newPrice;
    }

    /**
     * The user accepts the new price: the pending change is cleared.
     */
    public void updateCurrentPrice() {
        // currentPrice already holds the new price, so accepting only clears the marker.
        oldPrice = NO_PRICE_CHANGE;
    }

    public float getSingleStake() {
        return singleStake;
    }

    public void setSingleStake(float singleStake) {
        this.singleStake = singleStake;
    }

    /**
     * The possible win of the single stake at the current price, with 2 decimals.
     */
    public String getSingleWinStr() {
        // For example, a stake of 10 at price 1.85 gives "18.50", and a zero stake gives "0.00".
        return format(singleStake * currentPrice);
    }

    /**
     * The max stake the server allowed for this item, or "" when none was asked for.
     */
    public String getMaxBetValue() {
        return maxBetValue;
    }

    public void setMaxBetValue(String maxBetValue) {
        // Null is stored as "", so this getter never returns null.
        this.maxBetValue = maxBetValue != null ? maxBetValue : "";
    }

    public BetSlipDataState getBetSlipDataState() {
        return betSlipDataState;
    }

    public void setBetSlipDataState(BetSlipDataState betSlipDataState) {
        this.betSlipDataState = betSlipDataState;
    }

    /**
     * True when the bet is taken at the starting price (no price is known when it is placed).
     */
    public boolean isSpPlaced() {
        return spPlaced;
    }

    public void setSpPlaced(boolean spPlaced) {
        this.spPlaced = spPlaced;
    }

    /**
     * True when the item cannot be combined with another item of the slip (such as two events
     * of one game) in a multiple bet.
     */
    public boolean isBetIncompatible() {
        return betIncompatible;
    }

    public void setBetIncompatible(boolean betIncompatible) {
        this.betIncompatible = betIncompatible;
    }

    /**
     * Sets the free bets the server offers for this item: amount (as text) to bonus id, in the
     * order to show. A selection beyond the new list goes back to the first amount.
     */
    public void setFreeBets(Map<String, String> bonusIdByAmount) {
        this.bonusIdByAmount.clear();
        this.bonusIdByAmount.putAll(bonusIdByAmount);
        freeAmountValues.clear();
        // The keys follow the iteration order of the given map, so positions match the order the
        // caller supplied.
        freeAmountValues.addAll(bonusIdByAmount.keySet());
        // A position that still fits keeps its stored value, even if the new map lacks that
        // amount. The lookup then gives null.
        if (selectedFreeBet >= freeAmountValues.size()) {
            selectedFreeBet = 0;
            selectedFreeBetValue = null;
        }
    }

    /**
     * The free bet amounts offered, as text; empty when there are none.
     */
    public ArrayList<String> getFreeAmountValues() {
        // This returns the live list, so callers see the changes a later setFreeBets makes.
        return freeAmountValues;
    }

    /**
     * True when the server offers free bets for this item.
     */
    public boolean isFreeBetEnabled() {
        return !freeAmountValues.isEmpty();
    }

    public boolean isFreeBetChecked() {
        return freeBetChecked;
    }

    public void setIsFreeBetChecked(boolean freeBetChecked) {
        this.freeBetChecked = freeBetChecked;
    }

    public int getSelectedFreeBet() {
        return selectedFreeBet;
    }

    public void setSelectedFreeBet(int selectedFreeBet) {
        this.selectedFreeBet = selectedFreeBet;
    }

    public void setSelectedFreeBetValue(String selectedFreeBetValue) {
        this.selectedFreeBetValue = selectedFreeBetValue;
    }

    /**
     * The bonus id of the chosen free bet amount (the value set last, or else the amount at the
     * selected position); null when no free bet matches.
     */
    public String getBonusIdByAmount() {
        String amount = selectedFreeBetValue;
        // A stored value wins over the position. The range check covers a negative position or one
        // left from a longer list.
        if (amount == null && selectedFreeBet >= 0 && selectedFreeBet < freeAmountValues.size()) {
            amount = freeAmountValues.get(selectedFreeBet);
        }
        return amount != null ? bonusIdByAmount.get(amount) : null;
    }

    private static String format(double value) {
        // Locale.US keeps '.' as the decimal separator whatever the device language, including
        // "fa". The value is rounded half up to 2 places, so 18.505 gives "18.51".
        return String.format(Locale.US, "%.2f", value);
    }
}
