/*
 * Wraps the purchase flag in data. If data is null the flag cannot be read, and a flag absent from
 * data keeps Java's default of false.
 */
package com.renmera.privatecoach.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 用户权益：是否购买过私教课
 */
public class PurchaseBean extends CommonResponse {

    private PurchaseData data;

    public PurchaseData getData() {
        return data;
    }

    public static class PurchaseData {
        private boolean purchase;

        public boolean isPurchase() {
            return purchase;
        }
    }
}
