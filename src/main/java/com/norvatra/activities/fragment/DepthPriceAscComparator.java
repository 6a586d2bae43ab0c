/*
 * Comparator for market-depth rows, each a Map, that orders them by the Integer stored under
 * "price", lowest first.
 */
package com.norvatra.activities.fragment;

import java.util.Comparator;
import java.util.Map;

final class DepthPriceAscComparator implements Comparator {
   final StockMktDepthFragment depthFragment;

   DepthPriceAscComparator(StockMktDepthFragment depthFragment) {
      this.depthFragment = depthFragment;
   }

   @Override
   public final int compare(Object lhs, Object rhs) {
      // Both arguments must be Maps whose "price" entry is an Integer; a missing entry yields
      // null, and unboxing it throws NullPointerException.
      Map item1 = (Map)lhs;
      Map item2 = (Map)rhs;
      Integer price1 = (Integer)item1.get("price");
      Integer price2 = (Integer)item2.get("price");
      int priority;
      // Comparing instead of subtracting avoids int overflow; prices 5 and 7 give -1, so 5 sorts
      // first.
      if(price1.intValue() < price2.intValue()) {
         priority = -1;
      } else if(price1.intValue() > price2.intValue()) {
         priority = 1;
      } else {
         priority = 0;
      }

      return priority;
   }
}
