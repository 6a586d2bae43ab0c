/*
 * Orders String arrays by their first element, ignoring case, in descending order: second is
 * compared against first, so "b" sorts before "a".
 */
package com.norvatra.activities.fragment;

import java.util.Comparator;

final class CaseInsensitiveArrayComparator implements Comparator<String[]> {
    final StockTradeDetailFragment detailFragment;

    CaseInsensitiveArrayComparator(StockTradeDetailFragment fragment) {
        this.detailFragment = fragment;
    }

    @Override
    public final int compare(String[] first, String[] second) {
        return second[0].compareToIgnoreCase(first[0]);
    }
}
