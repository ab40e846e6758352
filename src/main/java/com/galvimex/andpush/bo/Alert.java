package com.galvimex.andpush.bo;

/**
 * The alert switches stored on this device for one match or one team: goals (score), period
 * (start, half-time, end) and lineup.
 */
public class Alert {
    public final boolean isAlertScore;
    public final boolean isAlertPeriod;
    public final boolean isAlertLineup;

    public Alert(boolean isAlertScore, boolean isAlertPeriod, boolean isAlertLineup) {
        this.isAlertScore = isAlertScore;
        this.isAlertPeriod = isAlertPeriod;
        this.isAlertLineup = isAlertLineup;
    }
}
