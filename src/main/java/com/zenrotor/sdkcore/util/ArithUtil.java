/*
 * Exact decimal arithmetic for prices. The callers hold prices as floats, so each value is taken
 * by its decimal text (0.1f counts as 0.1) before BigDecimal does the arithmetic.
 */
package com.zenrotor.sdkcore.util;

import java.math.BigDecimal;

public class ArithUtil {

    public static double sub(float v1, float v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public static double mul(float v1, float v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    private static BigDecimal decimal(float value) {
        return new BigDecimal(Float.toString(value));
    }
}
