/*
 * Formats the difference of two thousandths amounts, adding "+" when positive: 12500 minus 2000
 * gives "+10.50".
 */
package com.norvatra.activities.data.format;

public final class DeltaFormatter {
    public static String formatSignedDelta(int a, int b) {
        int delta = a - b;
        String formatted = NumberFormatter.formatThousandths(delta);
        return delta > 0 ? "+" + formatted : formatted;
    }
}
