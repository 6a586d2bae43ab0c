/*
 * Static helpers that turn integer amounts in hundredths, and arbitrary numbers, into display
 * strings. They produce plain two-decimal values, signed deltas, percentages, and b or m suffixes
 * for large values.
 */
package com.norvatra.activities.data.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class AbbreviatedFormatter {
    public static String formatHundredths(int value) {
        // The sign is dropped, so -1234 gives "12.34"; separators follow the default locale.
        double price = Math.abs(value) / 100.0;
        return String.valueOf(new DecimalFormat("#0.00").format(price));
    }

    public static String formatHundredthsDelta(int a, int b) {
        // Magnitudes are compared, so a=-500, b=200 gives (500-200)/100 = "+3.00".
        double delta = (double) Math.abs(a) - Math.abs(b);
        delta /= 100.0;
        DecimalFormat format = new DecimalFormat("#0.00");
        return delta > 0.0 ? "+" + format.format(delta) : format.format(delta);
    }

    public static String formatAbbreviated(Object value){

       // The value is rounded to two places with a locale-independent format so that parseDouble
       // can read it back; for example, 2500000 gives "2.500m".
       double number = Double.parseDouble(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value));
        if(number>=1000000000.00){
       	  return String.format("%.3f",(number/1000000000.00))+"b";
       }else if(number>=1000000.00){
       	  return String.format("%.3f",(number/1000000.00))+"m";
       }else{
       	// Below a million, including all negatives, the original value is grouped instead; it must
       	// be a Double or an Integer, or the cast throws.
       	return NumberFormatter.formatGroupedString(value instanceof Double?String.valueOf((double)value):String.valueOf((int)value));
       }
    }

    public static String formatHundredthsPercent(int a, int b) {
        // The result is the ratio of magnitudes minus one: a=150, b=100 gives "+50.00%". A b of
        // zero gives an infinite or NaN ratio.
        double pct = ((((double) Math.abs(a)) / ((double)Math.abs(b))) - 1) * 100;
        DecimalFormat format = new DecimalFormat("#0.00");
        return (pct > 0 ? "+" : "") + format .format(pct) + "%";
    }
}
