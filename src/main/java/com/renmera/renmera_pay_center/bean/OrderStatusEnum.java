package com.renmera.renmera_pay_center.bean;

/**
 * An order's status code: 1 waiting for payment, 3 paid; other codes (cancelled, closed, ...)
 * need no action in the list.
 */
public enum OrderStatusEnum {
    STATUS_WAIT_PAY(1),
    STATUS_PAY_SUCESS(3),
    STATUS_OTHER(-1);

    private final int code;

    OrderStatusEnum(int code) {
        this.code = code;
    }

    public static OrderStatusEnum createWithCode(int code) {
        for (OrderStatusEnum status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return STATUS_OTHER;
    }
}
