/*
 * A process-wide singleton that holds the bet slip list and places bets from it. addBetItems
 * merges new bets by id, asks for free bets when signed in and enabled, then requests fresh slip
 * data for all held ids and redraws through ViewController. A single bet is sent as a one-item
 * BetBlank of type 1, and the static sIsBetBlocked flag is set before sending; nothing in this
 * class clears it.
 */
package com.renbevia.velderioModule.controllers;

import com.renbevia.velderioModule.betSlip.BetType;
import com.renbevia.velderioModule.entities.BetBlank;
import com.renbevia.velderioModule.entities.BetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bet slip: the bets the user picked, and the requests that place them.
 */
public class BetSlipController {

    /**
     * True while a placed bet waits for the server's answer.
     */
    public static boolean sIsBetBlocked = false;

    private static final int SINGLE_BET_TYPE = 1;

    private static BetSlipController betSlipController;

    /**
     * The one list every caller shares; getBetList returns this list itself, so a caller's changes
     * change the slip.
     */
    private final List<BetItem> betList = new ArrayList<>();
    private BetType betType = BetType.SINGLE;
    private boolean superBetEnabled;

    private BetSlipController() {
    }

    public static BetSlipController getBetSlip() {
        if (betSlipController == null) {
            betSlipController = new BetSlipController();
        }
        return betSlipController;
    }

    public List<BetItem> getBetList() {
        return betList;
    }

    /**
     * Adds the bets that are not in the slip yet, subscribes to their price changes and redraws.
     */
    public void addBetItems(List<BetItem> items) {
        boolean freeBets = DataController.getInstance().isSignIn()
                && DataController.getInstance().getAppConfig().getMain().freeBetEnabled();
        for (BetItem item : items) {
            // Bets whose id is already held are skipped, so adding the same list twice changes
            // nothing and the first instance is kept.
            if (findBet(item.getBetId()) == null) {
                betList.add(item);
                if (freeBets) {
                    NetworkController.getNetworkController().getFreeBetsForBetslip(item);
                }
            }
        }
        StringBuilder eventIds = new StringBuilder();
        for (BetItem item : betList) {
            // Joins all held ids, not only the new ones; e.g. held a and b plus new c gives
            // "a,b,c".
            eventIds.append(eventIds.length() > 0 ? "," : "").append(item.getBetId());
        }
        // With an empty slip no request is sent, but the views are still redrawn.
        if (eventIds.length() > 0) {
            NetworkController.getNetworkController().getBetSlip(eventIds.toString());
        }
        updatebetSlipViews();
    }

    public BetItem findBet(String betId) {
        for (BetItem item : betList) {
            if (item.getBetId().equals(betId)) {
                return item;
            }
        }
        return null;
    }

    public void setSuperBetEnabled(boolean superBetEnabled) {
        this.superBetEnabled = superBetEnabled;
    }

    public BetType getBetType() {
        return betType;
    }

    public void placeSingleBet(BetItem item) {
        sIsBetBlocked = true;
        NetworkController.getNetworkController().placeBet(createSingleBlank(item));
    }

    public void placeFreeSingleBet(BetItem item, String bonusId) {
        sIsBetBlocked = true;
        NetworkController.getNetworkController().placeFreeBet(createSingleBlank(item), bonusId);
    }

    private BetBlank createSingleBlank(BetItem item) {
        String source = String.valueOf(DataController.getInstance().getAppConfig().getMain().getSource());
        // The stake is the item's single stake, and the 0 and false are passed unchanged for every
        // single bet.
        return new BetBlank(SINGLE_BET_TYPE, source, item.getSingleStake(), 0, false, Collections.singletonList(item));
    }

    public void updatebetSlipViews() {
        ViewController.getViewController().updateBetSlipEvents();
    }

    public void getMaxSingleBet(BetItem item) {
        NetworkController.getNetworkController().getMaxBet(item.getBetId());
    }

    public void removeBetFromBetSlip(BetItem item) {
        // Removes by equals; an item not in the list leaves the list as it was, and the views are
        // redrawn anyway.
        betList.remove(item);
        updatebetSlipViews();
    }
}
