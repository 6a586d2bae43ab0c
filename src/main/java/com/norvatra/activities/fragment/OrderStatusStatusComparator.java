/*
 * Compares orders by status text, ignoring case. The order is ascending when sortOrder equals the
 * fragment's ORDER_ASC and descending otherwise, by swapping the arguments.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusStatusComparator
    implements Comparator<OrderStatusModel> {
    final OrderStatusListingFragment fragment;
    /**
     * Compared against fragment.ORDER_ASC. Any other value sorts descending.
     */
    final int sortOrder;

    OrderStatusStatusComparator(OrderStatusListingFragment orderstatuslistingfragment, int i)
    {
        fragment = orderstatuslistingfragment;
        sortOrder = i;
    }

    @Override
    public final int compare(OrderStatusModel first, OrderStatusModel second)
    {
        // For example, "alpha" against "Beta" is negative ascending and positive descending.
        if (sortOrder == fragment.ORDER_ASC)
            return first.status.compareToIgnoreCase(second.status);
        else
            return second.status.compareToIgnoreCase(first.status);
    }
}
