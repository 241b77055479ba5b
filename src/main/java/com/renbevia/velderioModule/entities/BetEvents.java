package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One event of a placed bet (bet_history), or a price update of an event (cash-out
 * subscription), which carries only the id and the price.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BetEvents {

    @JsonProperty("id")
    private String id;
    @JsonProperty("selection_id")
    private String selectionId;
    @JsonProperty("coeficient")
    private double coeficient;
    /**
     * Stays 0 when the field is absent. Bets.updateCashOut treats any price of 0 or below as
     * unknown.
     */
    @JsonProperty("price")
    private double price;

    public BetEvents() {
    }

    /**
     * Builds a price update: selectionId stays null and coeficient 0, because an update carries
     * only the id and the price.
     */
    public BetEvents(String id, double price) {
        this.id = id;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getSelectionId() {
        return selectionId;
    }

    /**
     * The price when the bet was placed.
     */
    public double getCoeficient() {
        return coeficient;
    }

    /**
     * The current price of the event.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
