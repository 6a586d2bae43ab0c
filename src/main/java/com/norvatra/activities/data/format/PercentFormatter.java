/*
 * Static helpers that render ratios and changes as percentage or two-decimal strings, with fixed
 * results for some zero inputs.
 */
package com.norvatra.activities.data.format;

public final class PercentFormatter {
    public static String formatRatioPercent(int count,double sum) {
        // count is divided by 100 before the sum, so count=5000, sum=2 gives "25.00%"; a zero sum
        // returns "0.00%".
        return sum == 0.0 ? "0.00%" : String.format("%.2f", new Object[] { Double.valueOf(((double) count) / 100 / sum)})+"%";
    }

    public static String formatPercentChange(int a, int b) {
        // Same arithmetic as ChangeFormatter.formatIntPercentChange; a b of zero gives an infinite
        // or NaN change.
        double change = ((((double) a) / ((double) b)) - 1.0) * 100;
        return (change > 0.0 ? "+" : "") + String.format("%.2f", new Object[] { Double.valueOf(change)}) + "%";
    }

    public static String formatScaledDecimal(long value, int scale) {
        // Appending three zeros makes the factor equal to scale*1000, so value=2500, scale=2 gives
        // 2500/2000 = "1.25"; a zero scale returns before any division.
        long factor = Long.parseLong(String.valueOf(scale) + "000");
        if (scale == 0) {
        	return "0.00";
        }
        float ratio = ((float) value) / ((float) factor);
        // Negative ratios are shown as a dash.
        return ratio >= 0.0 ? String.format("%.2f", new Object[] { Float.valueOf(ratio)}) : "-";
    }

    public static String formatPercentOf(int a, int b) {
        double pct = (((double) a) / ((double) b)) * 100;
        // An a of zero returns "0%" even when b is zero; otherwise the result rounds to a whole
        // percent, so 1 of 3 gives "33%".
        return a == 0 ? "0%" : String.format("%.0f", new Object[] { Double.valueOf(pct)}) + "%";
    }

    public static String formatPercentOfWhole(int a, int b) {
        // Same computation as formatPercentOf.
        double pct = (((double) a) / ((double) b)) * 100;
        return a == 0 ? "0%" : String.format("%.0f", new Object[] { Double.valueOf(pct)}) + "%";
    }
}
