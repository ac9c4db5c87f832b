/*
 * Turns a damage amount into a short label. Non-finite or non-positive amounts give "0", and
 * amounts below 0.01 or at least one billion use scientific notation with two decimals. All other
 * amounts are rounded half-up to one decimal, or to two decimals below 1, with trailing zeros
 * dropped.
 */
package com.raldara.tensuracombathud.platform.client;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public final class DamageAmountFormat {
    private DamageAmountFormat() {
    }

    public static String format(float amount) {
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return "0";
        }
        if (amount < 0.01F || amount >= 1_000_000_000.0F) {
            return String.format(Locale.ROOT, "%.2e", amount);
        }
        int decimals = amount < 1.0F ? 2 : 1;
        // Float.toString gives the float's shortest decimal form, so 2.35F rounds to "2.4" and
        // 3.0F ends as "3".
        return new BigDecimal(Float.toString(amount))
                .setScale(decimals, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString();
    }
}
