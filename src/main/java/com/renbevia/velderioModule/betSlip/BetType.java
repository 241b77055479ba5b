package com.renbevia.velderioModule.betSlip;

/**
 * Kinds of bet slip. Only SINGLE rows carry their own stake and place button.
 */
public enum BetType {
    /**
     * BetSlipController starts in SINGLE and has no setter for the type.
     */
    SINGLE, EXPRESS, SYSTEM
}
