/*
 * Sorts map rows by their Integer "price" entry, highest first; prices 5, 3, 9 sort to 9, 5, 3. A
 * missing price fails on unboxing, and a non-Integer price fails on the cast.
 */
package com.norvatra.activities.fragment;

import java.util.Comparator;
import java.util.Map;

final class PriceDescComparator implements Comparator {
    final TradeFragment fragment;

    PriceDescComparator(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i;
        Map map = (Map) obj;
        Map map2 = (Map) obj2;
        Integer num = (Integer) map.get("price");
        Integer num2 = (Integer) map2.get("price");
        if (num.intValue() > num2.intValue()) {
            i = -1;
        } else if (num.intValue() < num2.intValue()) {
            i = 1;
        } else {
            i = 0;
        }
        return i;
    }
}
