package com.renbevia.loginregistration.entity;

/**
 * The deposit limits a user sets: single, daily, weekly and monthly maximum.
 */
public class DepositLimits {

    /**
     * There are no setters, so every limit keeps the value it was built or read with, and 0 in a
     * new instance.
     */
    private double maxSingleDeposit;
    private double maxDayDeposit;
    private double maxWeekDeposit;
    private double maxMonthDeposit;

    public double getMaxSingleDeposit() {
        return maxSingleDeposit;
    }

    public double getMaxDayDeposit() {
        return maxDayDeposit;
    }

    public double getMaxWeekDeposit() {
        return maxWeekDeposit;
    }

    public double getMaxMonthDeposit() {
        return maxMonthDeposit;
    }
}
