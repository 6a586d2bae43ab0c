package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusCodeComparator
    implements Comparator {
    final OrderStatusListingFragment fragment;
    final int sortOrder;

    OrderStatusCodeComparator(OrderStatusListingFragment orderstatuslistingfragment, int i)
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
            return ((OrderStatusModel) (obj)).stockCode.compareToIgnoreCase(((OrderStatusModel) (obj1)).stockCode);
        else
            return ((OrderStatusModel) (obj1)).stockCode.compareToIgnoreCase(((OrderStatusModel) (obj)).stockCode);
    }
}
