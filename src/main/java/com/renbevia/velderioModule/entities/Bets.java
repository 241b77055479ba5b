package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A placed bet from bet_history with its events and its cash-out value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bets {

    @JsonProperty("id")
    private String id;
    @JsonProperty("amount")
    private double amount;
    @JsonProperty("k")
    private double k;
    /**
     * Boxed, so a missing cash_out stays null and getCashOut gives "" rather than "0.00".
     */
    @JsonProperty("cash_out")
    private Double cashOut;
    @JsonProperty("outcome")
    private int outcome;
    /**
     * A JSON null becomes an empty list. updateCashOut then gives amount * k, because the product
     * stays 1.
     */
    @JsonProperty("events")
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private List<BetEvents> events = new ArrayList<>();

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * The total price of the bet when it was placed.
     */
    public double getK() {
        return k;
    }

    public int getOutcome() {
        return outcome;
    }

    public List<BetEvents> getEvents() {
        return events;
    }

    /**
     * The cash-out value with 2 decimals, or "" when the server gave none and none could be
     * computed.
     */
    public String getCashOut() {
        return cashOut != null ? String.format(Locale.US, "%.2f", cashOut) : "";
    }

    /**
     * Recomputes the cash-out value from the current prices of the events:
     * amount * k / (product of the prices), rounded to 2 decimals. With an event without a
     * price the value is unknown ("").
     */
    public void updateCashOut() {
        double product = 1;
        for (BetEvents event : events) {
            // A price of 0 is what a missing JSON price or a BetEvents built without one holds.
            if (event.getPrice() <= 0) {
                cashOut = null;
                return;
            }
            product *= event.getPrice();
        }
        // For example, amount 10 and k 3.0 with current prices 1.5 and 2.0 give 10 * 3.0 / 3.0 =
        // 10.00. Math.round rounds half up to cents.
        cashOut = Math.round(amount * k / product * 100) / 100.0;
    }
}
