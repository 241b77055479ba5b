package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A selection of a market (one outcome with its price).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Event {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    /**
     * Primitive, so an absent price reads as 0, and a BetItem created from this event takes 0 as
     * its current price.
     */
    @JsonProperty("price")
    private double price;
    /**
     * Boxed, so a selection without a line stays null and BetItem keeps no base text for it.
     */
    @JsonProperty("base")
    private Double base;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The handicap or total line of the selection, or null when it has none.
     */
    public Double getBase() {
        return base;
    }
}
