/*
 * Orders widget rows by the name in element 0, ignoring case; mergeRows sorts with it before
 * keeping only the first five rows.
 */
package com.norvatra.activities.adapter;

import java.util.Comparator;

final class NameComparator implements Comparator<String[]> {

    final WidgetListAdapter adapter;

    NameComparator(WidgetListAdapter widgetListAdapter) {
        adapter = widgetListAdapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compare(final String[] lhs, final String[] rhs) {
        return lhs[0].compareToIgnoreCase(rhs[0]);
    }
}
