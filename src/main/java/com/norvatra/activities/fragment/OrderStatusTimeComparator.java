/*
 * Compares orders by orderTime in milliseconds, ascending when sortOrder equals ORDER_ASC and
 * descending otherwise. It returns 0 when either time is null or when the two times are equal.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusTimeComparator
    implements Comparator<OrderStatusModel> {
    final OrderStatusListingFragment fragment;
    /**
     * Direction flag. Any value other than fragment.ORDER_ASC sorts newest first.
     */
    final int sortOrder;

    OrderStatusTimeComparator(OrderStatusListingFragment orderstatuslistingfragment, int i)
    {
        fragment = orderstatuslistingfragment;
        sortOrder = i;
    }

    @Override
    public final int compare(OrderStatusModel first, OrderStatusModel second)
    {
        if (sortOrder == fragment.ORDER_ASC)
        {
            // Both times must be non-null. For example, 1000 ms against 2000 ms returns -1
            // ascending.
            if (first.orderTime != null && second.orderTime != null)
            {
                if (first.orderTime.getTime() > second.orderTime.getTime())
                    return 1;
                if (first.orderTime.getTime() < second.orderTime.getTime())
                    return -1;
            }
        } else
        if (first.orderTime != null && second.orderTime != null)
        {
            // Descending reverses the signs: 1000 ms against 2000 ms returns 1 here.
            if (first.orderTime.getTime() < second.orderTime.getTime())
                return 1;
            if (first.orderTime.getTime() > second.orderTime.getTime())
                return -1;
        }
        // Reached for equal times, or when either time is null.
        return 0;
    }
}
