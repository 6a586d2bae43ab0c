/*
 * Sorts portfolio rows by their first column, ignoring case. The sort is ascending when built with
 * order 8888 and descending for any other value.
 */
package com.norvatra.activities.fragment;

import java.util.Comparator;

final class PortfolioSortComparator implements Comparator<String[]> {
    /**
     * Fixed at construction, unlike OrderNameComparator, which reads the fragment on every
     * comparison.
     */
    final int order;
    final PortfoliosFragment fragment;

    PortfolioSortComparator(PortfoliosFragment portfoliosFragment, int sortOrder) {
        this.fragment = portfoliosFragment;
        this.order = sortOrder;
    }

    @Override
    public final int compare(String[] lhs, String[] rhs) {
        if (this.order == 8888) {
            return lhs[0].compareToIgnoreCase(rhs[0]);
        }
        return rhs[0].compareToIgnoreCase(lhs[0]);
    }
}
