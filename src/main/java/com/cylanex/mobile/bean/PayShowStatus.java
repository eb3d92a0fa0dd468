package com.cylanex.mobile.bean;

/**
 * The plan of an own number as a host reply gives it: its status, its time and the number.
 */
public class PayShowStatus {
    private final int status;
    private final int time;
    private final String ownId;

    public PayShowStatus(int status, int time, String ownId) {
        this.status = status;
        this.time = time;
        this.ownId = ownId;
    }

    public int getStatus() {
        return status;
    }
}
