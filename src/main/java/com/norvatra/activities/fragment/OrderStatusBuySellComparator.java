package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.Comparator;

final class OrderStatusBuySellComparator
    implements Comparator {
    final OrderStatusListingFragment fragment;

    OrderStatusBuySellComparator(OrderStatusListingFragment orderstatuslistingfragment)
    {
        fragment = orderstatuslistingfragment;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (OrderStatusModel)obj;
        obj1 = (OrderStatusModel)obj1;
        if (((OrderStatusModel) (obj)).stockCode.equals(((OrderStatusModel) (obj1)).stockCode))
        {
            if (((OrderStatusModel) (obj)).side.equals("B"))
                return -1;
            else
                return 1;
        } else
        {
            return 0;
        }
    }
}
