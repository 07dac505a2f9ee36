package com.renmera.qrscanner.event;

/**
 * Events the QR scanner posts on the app's event bus.
 */
public class ScanEvents {

    /**
     * A scan result for the page that asked for one (needResult): the code's text ("" when the
     * picture held no code) and the QrCodeTypeEnum code of the page.
     */
    public static class ScanResultEvent {
        private final String codeString;
        private final int type;

        public ScanResultEvent(String codeString, int type) {
            this.codeString = codeString;
            this.type = type;
        }

        public String getCodeString() {
            return codeString;
        }
    }
}
