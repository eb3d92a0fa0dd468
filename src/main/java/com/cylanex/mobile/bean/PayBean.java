package com.cylanex.mobile.bean;

/**
 * A payment that did not go through: its state (0, not paid) and, where known, the order.
 */
public class PayBean {
    private final int state;
    private final String order;

    public PayBean(int state, String order) {
        this.state = state;
        this.order = order;
    }
}
