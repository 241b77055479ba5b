package com.renbevia.velderioModule.entities;

/**
 * Intent extra keys of the cash-out screen. CASH_OUT_ITEM_ID carries the position of the bet in
 * the recent bet history.
 */
public enum CashOutEnum {
    /**
     * The value is a position, not a bet id, so it names a bet only within the same recent history
     * list.
     */
    CASH_OUT_ITEM_ID
}
