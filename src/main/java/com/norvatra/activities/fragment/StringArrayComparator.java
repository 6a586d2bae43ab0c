/*
 * Sorts String arrays by their first element in descending order, ignoring case; for example, "b"
 * sorts before "A". Each array must have at least one element.
 */
package com.norvatra.activities.fragment;

import java.util.Comparator;

final class StringArrayComparator implements Comparator<String[]> {
   final StockTDFragment tdFragment;

   StringArrayComparator(StockTDFragment stockTDFragment) {
      this.tdFragment = stockTDFragment;
   }

   @Override
   public final int compare(String[] o1, String[] o2) {
      return o2[0].compareToIgnoreCase(o1[0]);
   }
}
