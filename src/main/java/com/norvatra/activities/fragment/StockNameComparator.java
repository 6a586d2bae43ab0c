/*
 * Sorts StockInfo objects ascending by name, ignoring case; an element that is not a StockInfo
 * causes ClassCastException, and a null name a NullPointerException.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.data.model.StockInfo;

import java.util.Comparator;

final class StockNameComparator implements Comparator {
    final StockVolSearchFragment volSearchFragment;

    StockNameComparator(StockVolSearchFragment fragment) {
        this.volSearchFragment = fragment;
    }

    @Override
    public final int compare(Object first, Object second) {
        StockInfo stock1 = (StockInfo) first;
        StockInfo stock2 = (StockInfo) second;
        return stock1.name.compareToIgnoreCase(stock2.name);
    }
}
