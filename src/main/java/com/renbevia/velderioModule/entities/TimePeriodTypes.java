package com.renbevia.velderioModule.entities;

/**
 * Time filter for pre-match games. The value is the length of the period in seconds from now;
 * ALL means no filter.
 */
public enum TimePeriodTypes {
    /**
     * 0 seconds here means no time filter, not a zero-length period.
     */
    ALL(0),
    /**
     * 3 * 3600 = 10800 seconds. TWELVE_HOURS is 43200, ONE_DAY 86400 and THREE_DAYS 259200.
     */
    THREE_HOURS(3 * 60 * 60),
    TWELVE_HOURS(12 * 60 * 60),
    ONE_DAY(24 * 60 * 60),
    THREE_DAYS(3 * 24 * 60 * 60);

    private final int value;

    TimePeriodTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
