package com.renmera.renmera_pay_center.bus.event;

/**
 * An order's pay status changed (cancelled from the order list); orderStatus is the status the
 * list shows (-1 all), so that list reloads.
 */
public class PayStatusEvent {

    public final int orderStatus;

    public PayStatusEvent(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
