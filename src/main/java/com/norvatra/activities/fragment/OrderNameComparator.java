/*
 * Orders OrderSummary entries by order number, ignoring case. The sort is ascending when the
 * fragment's sortMode is 1001 and descending for any other mode.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderSummary;

import java.util.Comparator;

final class OrderNameComparator implements Comparator {
    final OrdersMatchedGroupFragment fragment;

    OrderNameComparator(OrdersMatchedGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        OrderSummary t1 = (OrderSummary) lhs;
        OrderSummary t2 = (OrderSummary) rhs;
        // sortMode is read on every comparison, so it must not change during a sort. Example:
        // "a10" against "A2" in mode 1001 is negative, because 'a' matches 'A' and '1' comes
        // before '2'.
        if (this.fragment.sortMode == 1001)
            return t1.orderNo.compareToIgnoreCase(t2.orderNo);
        else
            return t2.orderNo.compareToIgnoreCase(t1.orderNo);
    }
}
