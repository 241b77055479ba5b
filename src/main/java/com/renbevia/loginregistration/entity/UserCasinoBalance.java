package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The reply of get_balance: the casino balance, and the bonus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCasinoBalance {

    /**
     * Both values are floats, so they keep about seven significant digits. A field missing from
     * the reply stays 0.
     */
    @JsonProperty("balance")
    private float balance;
    @JsonProperty("bonus")
    private float bonus;

    public float getBalance() {
        return balance;
    }

    public float getBonus() {
        return bonus;
    }
}
