/*
 * Compares OrderSummary entries by order id only within a shared order number, putting an entry
 * with id "B" first. Entries with different order numbers compare as equal.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderSummary;

import java.util.Comparator;

final class OrderSideComparator implements Comparator {
    final OrdersMatchedGroupFragment fragment;

    OrderSideComparator(OrdersMatchedGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        OrderSummary t1 = (OrderSummary) lhs;
        OrderSummary t2 = (OrderSummary) rhs;
        // Within the same order number, "B" entries come first
        if (t1.orderNo.equals(t2.orderNo)) {
            if (t1.orderId.equals("B")) {
                return -1;
            } else {
                return 1;
            }

        } else {
            return 0;
        }
    }
}
