package com.renbevia.loginregistration.entity;

/**
 * The deposit limits a user sets: single, daily, weekly and monthly maximum.
 */
public class DepositLimits {

    private double maxSingleDeposit;
    private double maxDayDeposit;
    private double maxWeekDeposit;
    private double maxMonthDeposit;

    public double getMaxSingleDeposit() {
        return maxSingleDeposit;
    }

    public void setMaxSingleDeposit(double maxSingleDeposit) {
        this.maxSingleDeposit = maxSingleDeposit;
    }

    public double getMaxDayDeposit() {
        return maxDayDeposit;
    }

    public void setMaxDayDeposit(double maxDayDeposit) {
        this.maxDayDeposit = maxDayDeposit;
    }

    public double getMaxWeekDeposit() {
        return maxWeekDeposit;
    }

    public void setMaxWeekDeposit(double maxWeekDeposit) {
        this.maxWeekDeposit = maxWeekDeposit;
    }

    public double getMaxMonthDeposit() {
        return maxMonthDeposit;
    }

    public void setMaxMonthDeposit(double maxMonthDeposit) {
        this.maxMonthDeposit = maxMonthDeposit;
    }
}
