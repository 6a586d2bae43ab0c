/*
 * Static string formatters for numbers: thousands grouping, scaling of thousandths and hundredths,
 * and abbreviation of large values with m, b or t suffixes. String inputs go through Double or
 * Long parsing, so they must use a dot decimal and no grouping separators.
 */
package com.norvatra.activities.data.format;

import java.text.DecimalFormat;

public final class NumberFormatter {

	   public static String formatGrouped(int value) {
        return String.format("%,d", value);
    }
	
	      public static String formatGroupedString(String value){
	     	// A dot selects two-decimal grouping; otherwise the text must be a whole number. For
	     	// example, "1234.5" gives "1,234.50" and "1234" gives "1,234".
	     	return value.contains(".")?String.format("%,.2f",Double.parseDouble(value)):String.format("%,d",Long.parseLong(value));
        }
	   
	   public static String formatAbbreviatedDecimals(String value, int decimals) {
        if (value.equals("")) {
            // Empty input returns null, while a null input throws on equals.
            return null;
        }
        double number = Double.parseDouble(value);
        // The cast truncates toward zero before abs, so 999999.9 counts as below a million.
        long magnitude = Math.abs((long) number);
        DecimalFormat df2 = new DecimalFormat("#,###.00");
        DecimalFormat df3 = new DecimalFormat("#,###.000");
        if (magnitude < 1000000) {
            // Numbers from 1 up are grouped, and smaller ones, including negatives, use plain %.2f
            // or %.3f; decimals other than 0, 2 or 3 return null. For example, 1234.5 with 2 gives
            // "1,234.50" and 0.5 with 3 gives "0.500".
            return number >= 1.0d ? decimals == 0 ? String.format("%,d", new Object[]{Integer.valueOf((int) number)}) : decimals == 2 ? df2.format(number) : decimals == 3 ? df3.format(number) : null : decimals == 0 ? String.format("%,d", new Object[]{Integer.valueOf((int) number)}) : decimals == 2 ? String.format("%.2f", new Object[]{Double.valueOf(number)}) : decimals == 3 ? String.format("%.3f", new Object[]{Double.valueOf(number)}) : null;
        }
        // Large values ignore decimals and always show three places: [1e6, 1e9) gives m, [1e9,
        // 1e12) gives b, and 1e12 and up gives t. For example, 2500000 gives "2.500m".
        if (magnitude < 1000000 || magnitude >= 1000000000) {
            if (magnitude < 1000000000 || magnitude >= 1000000000000L) {
                if (magnitude < 1000000000000L) {
                    return null;
                }
                return df3.format(number / 1.0E12d) + "t";
            }
            return df3.format(number / 1.0E9d) + "b";
        }
        return df3.format(number / 1000000.0d) + "m";
    }

    public static String formatThousandths(int a) {
        // Ten or more gives two decimals and below ten gives three: 12340 gives "12.34" and 9876
        // gives "9.876".
        double volume = ((double) a) / 1000.0;
        return Math.abs(volume) >= 10.0 ? String.format("%.2f", new Object[] { Double.valueOf(volume)}) : String.format("%.3f", new Object[] { Double.valueOf(volume)});
    }

    public static String formatRoundedPercent(String value) {
        // The input is in hundredths of a percent and is rounded to a whole number, so "1250"
        // gives "13%"; non-integer text throws.
        return ((int) Math.round(((double) Integer.parseInt(value)) / 100.0)) + "%";
    }

    public static String formatGroupedDecimals(String value,int decimals) {
         // Like formatGroupedString but with a chosen number of decimals for dotted input:
         // "12345.678" with 2 gives "12,345.68".
         return value.contains(".") ? String.format("%,." + decimals + "f", new Object[]{Double.valueOf(Double.parseDouble(value))}) : String.format("%,d", new Object[]{Long.valueOf(Long.parseLong(value))});
    }
}
