package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusTimeComparator
    implements Comparator {
    final OrderStatusListingFragment fragment;
    final int sortOrder;

    OrderStatusTimeComparator(OrderStatusListingFragment orderstatuslistingfragment, int i)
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
        {
            if (((OrderStatusModel) (obj)).orderTime != null && ((OrderStatusModel) (obj1)).orderTime != null)
            {
                if (((OrderStatusModel) (obj)).orderTime.getTime() > ((OrderStatusModel) (obj1)).orderTime.getTime())
                    return 1;
                if (((OrderStatusModel) (obj)).orderTime.getTime() < ((OrderStatusModel) (obj1)).orderTime.getTime())
                    return -1;
            }
        } else
        if (((OrderStatusModel) (obj)).orderTime != null && ((OrderStatusModel) (obj1)).orderTime != null)
        {
            if (((OrderStatusModel) (obj)).orderTime.getTime() < ((OrderStatusModel) (obj1)).orderTime.getTime())
                return 1;
            if (((OrderStatusModel) (obj)).orderTime.getTime() > ((OrderStatusModel) (obj1)).orderTime.getTime())
                return -1;
        }
        return 0;
    }
}
