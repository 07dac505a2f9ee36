package com.renmera.renmera_pay_center.bean;

/**
 * The business type of an order's goods (goods bizType): e-commerce orders are handled on their
 * own detail page; -1 (no goods) and other codes are plain orders.
 */
public enum OrderBizTypeEnum {
    TYPE_E_BUSINESS(3),
    TYPE_OTHER(-1);

    private final int code;

    OrderBizTypeEnum(int code) {
        this.code = code;
    }

    public static OrderBizTypeEnum createWithCode(int code) {
        for (OrderBizTypeEnum type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return TYPE_OTHER;
    }
}
