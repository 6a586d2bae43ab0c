/*
 * Orders two entries with the same stock code so that a side "B" entry comes first. Entries with
 * different codes compare as equal (0).
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusBuySellComparator
    implements Comparator<OrderStatusModel> {
    final OrderStatusListingFragment fragment;

    OrderStatusBuySellComparator(OrderStatusListingFragment orderstatuslistingfragment)
    {
        fragment = orderstatuslistingfragment;
    }

    @Override
    public final int compare(OrderStatusModel first, OrderStatusModel second)
    {
        if (first.stockCode.equals(second.stockCode))
        {
            // With equal codes, only the first argument's side is checked. "B" returns -1, and any
            // other side returns 1.
            if (first.side.equals("B"))
                return -1;
            else
                return 1;
        } else
        {
            return 0;
        }
    }
}
