package com.zaltatro.android.kuqun.contribution.util;

/**
 * Coin counts as shown: below ten thousand as they are, then in 万 with one decimal (12345 gives
 * "1.2万"), then in 亿.
 */
public class CoinFormatter {

    public static String format(long coins) {
        if (coins < 10000L) {
            return String.valueOf(coins);
        }
        if (coins < 100000000L) {
            return trim(coins / 10000.0) + "万";
        }
        return trim(coins / 100000000.0) + "亿";
    }

    private static String trim(double value) {
        String text = String.format(java.util.Locale.ROOT, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
