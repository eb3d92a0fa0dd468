package com.cylanex.mobile.bean;

/**
 * The plan of an own number as a host reply gives it: its status, its time and the number.
 */
public class PayShowStatus {
    private final int flag;
    private final int paytype;
    private final String meetingNumber;

    public PayShowStatus(int flag, int paytype, String meetingNumber) {
        this.flag = flag;
        this.paytype = paytype;
        this.meetingNumber = meetingNumber;
    }

    public int getFlag() {
        return flag;
    }
}
