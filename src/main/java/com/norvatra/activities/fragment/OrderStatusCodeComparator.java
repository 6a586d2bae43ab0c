/*
 * Compares orders by stock code, ignoring case. The order is ascending when sortOrder equals the
 * fragment's ORDER_ASC, and descending otherwise, by swapping the arguments.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusCodeComparator
    implements Comparator<OrderStatusModel> {
    final OrderStatusListingFragment fragment;
    /**
     * Direction flag, compared against fragment.ORDER_ASC. Any other value means descending.
     */
    final int sortOrder;

    OrderStatusCodeComparator(OrderStatusListingFragment orderstatuslistingfragment, int i)
    {
        fragment = orderstatuslistingfragment;
        sortOrder = i;
    }

    @Override
    public final int compare(OrderStatusModel first, OrderStatusModel second)
    {
        // For example, codes "abc" and "ABD" give a negative result ascending and a positive one
        // descending.
        if (sortOrder == fragment.ORDER_ASC)
            return first.stockCode.compareToIgnoreCase(second.stockCode);
        else
            return second.stockCode.compareToIgnoreCase(first.stockCode);
    }
}
