package com.renmera.renmera_pay_center.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices come in fen and are shown in yuan with two decimals: 19900 gives "199.00".
 */
public class PriceFormatter {

    public static String getActualPrice(double fen) {
        return BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
