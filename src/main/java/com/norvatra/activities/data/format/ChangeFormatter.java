/*
 * Static helpers for signed change strings: percentage change between two values, scaled
 * differences with thousands grouping, and differences of amounts held in thousandths.
 */
package com.norvatra.activities.data.format;

public final class ChangeFormatter {
    public static String formatPercentChange(double base,double current) {
        // base=200, current=250 gives (1.25-1)*100 = "+25.00%"; a zero change gets no sign.
        double change = ((current / base) - 1.0 ) * 100;
        return (change > 0.0 ? "+" : "") + String.format("%.2f", new Object[] { Double.valueOf(change)}) + "%";
    }

    public static String formatScaledDelta(double a, double b, int scale) {
        // a=1.5, b=1.25, scale=100 gives 25.0, which is formatted as "25.00", grouped, and then
        // returned as "+25.00".
        double c = (a - b) * ((double) scale);
        // The sign goes on after grouping, which reads the text back as a number and would drop it.
        String delta = NumberFormatter.formatGroupedDecimals(String.format("%.2f", new Object[] { Double.valueOf(c)}), 2);
        return c > 0.0 ? "+" + delta : delta;
    }

    public static String formatThousandthsDelta(int a, int b) {
        // a=1500, b=250 gives 1.25, returned as "+1.250"; the result always has three decimals,
        // unlike NumberFormatter.formatThousandths.
        double delta = ((double) a - b) / 1000.0;
        return delta > 0.0 ? "+" + String.format("%.3f", new Object[] { Double.valueOf(delta)}) : String.format("%.3f", new Object[] { Double.valueOf(delta)});
    }

    public static String formatIntPercentChange(int a, int b) {
        // The ints are widened to double before dividing, so a=3, b=2 gives "+50.00%" rather than
        // an integer quotient.
        double change = ((((double) a) / ((double) b)) - 1.0) * 100;
        return (change > 0.0 ? "+" : "") + String.format("%.2f", new Object[] { Double.valueOf(change)}) + "%";
    }
}
