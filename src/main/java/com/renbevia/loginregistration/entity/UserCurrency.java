package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's currency: its name, the number of decimals it is rounded to and the smallest stake.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCurrency {

    @JsonProperty("name")
    private String name;
    /**
     * This is the number of decimal places for amounts in this currency. It stays 0 if the reply
     * leaves it out.
     */
    @JsonProperty("rounding")
    private int rounding;
    /**
     * The smallest allowed stake, as a double. It stays 0.0 if the reply leaves it out.
     */
    @JsonProperty("min_stake")
    private double minStake;

    public String getName() {
        return name;
    }

    public int getRounding() {
        return rounding;
    }

    public double getMinStake() {
        return minStake;
    }
}
