/*
 * Plain holder of one alarm's settings, each read through a getter; the only value that can be
 * changed from outside is the last start date, which has a setter but no getter.
 */
package com.solterix.rds.library.model;

import java.util.Date;

/**
 * An alarm: the days it repeats on (Monday first), or one shot.
 */
public class AlarmDTO {

    private String alarmId;
    private boolean oneShot;
    private boolean[] repDay;
    private boolean alarmEnable;
    private Date startDate;
    private Date lastStartDate;

    public String getAlarmId() {
        return alarmId;
    }

    public boolean isOneShot() {
        return oneShot;
    }

    /**
     * Returns the array itself, not a copy, so a caller that changes an entry changes this alarm's
     * repeat days.
     */
    public boolean[] getRepDay() {
        return repDay;
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setLastStartDate(Date lastStartDate) {
        this.lastStartDate = lastStartDate;
    }
}
