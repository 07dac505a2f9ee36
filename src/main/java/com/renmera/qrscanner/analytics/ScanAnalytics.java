package com.renmera.qrscanner.analytics;

import com.common.business.util.StatisticsAgent;

import java.util.HashMap;

/**
 * Statistics events of the QR scanner.
 */
public class ScanAnalytics {

    private static final String EVENT_QR_CODE_SCAN = "QRCodeScan";

    /**
     * One event per handled scan, with its device, timing and count figures.
     */
    public static void analysisQRCodeScan(HashMap<String, String> params) {
        StatisticsAgent.writeEvent(EVENT_QR_CODE_SCAN, params);
    }
}
