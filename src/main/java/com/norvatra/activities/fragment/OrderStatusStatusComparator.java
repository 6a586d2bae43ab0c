package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusStatusComparator
    implements Comparator {
    final OrderStatusListingFragment fragment;
    final int sortOrder;

    OrderStatusStatusComparator(OrderStatusListingFragment orderstatuslistingfragment, int i)
    {
        fragment = orderstatuslistingfragment;
        sortOrder = i;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (OrderStatusModel)obj;
        obj1 = (OrderStatusModel)obj1;
        // 0x22b8 (8888) selects ascending order
        if (sortOrder == 0x22b8)
            return ((OrderStatusModel) (obj)).status.compareToIgnoreCase(((OrderStatusModel) (obj1)).status);
        else
            return ((OrderStatusModel) (obj1)).status.compareToIgnoreCase(((OrderStatusModel) (obj)).status);
    }
}
