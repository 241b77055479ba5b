package com.renbevia.velderioModule.entities;

/**
 * State of a bet slip item: ACTIVE can be placed, DELETED means the event is gone, BLOCKED means
 * its game is blocked.
 */
public enum BetSlipDataState {
    /**
     * This is the default for a new BetItem unless its game is blocked when the item is created.
     */
    ACTIVE,
    DELETED,
    BLOCKED
}
