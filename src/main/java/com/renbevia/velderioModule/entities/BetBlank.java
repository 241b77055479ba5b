/*
 * Holds one do_bet request as immutable values and renders its selections as a JSON fragment
 * through getBetsString.
 */
package com.renbevia.velderioModule.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a do_bet request: bet type, source, stake, mode, each way and the selections.
 */
public class BetBlank {

    private final int type;
    private final String source;
    private final float amount;
    private final int mode;
    private final boolean eachWay;
    private final List<BetItem> items;

    public BetBlank(int type, String source, float amount, int mode, boolean eachWay, List<BetItem> items) {
        this.type = type;
        this.source = source;
        this.amount = amount;
        this.mode = mode;
        this.eachWay = eachWay;
        // The list is copied, so adding or removing items in the caller's list afterwards does not
        // change this bet.
        this.items = new ArrayList<>(items);
    }

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEachWay() {
        return eachWay;
    }

    /**
     * The selections as JSON objects without the brackets: {"event_id":E,"price":P},...
     */
    public String getBetsString() {
        // For two items this yields two objects joined by one comma, with no trailing comma. An
        // empty list yields an empty string.
        StringBuilder bets = new StringBuilder();
        for (BetItem item : items) {
            if (bets.length() > 0) {
                bets.append(',');
            }
            // Both values are appended as returned, without quotes or escaping.
            bets.append("{\"event_id\":").append(item.getBetId())
                    .append(",\"price\":").append(item.getCurrentPrice()).append('}');
        }
        return bets.toString();
    }
}
