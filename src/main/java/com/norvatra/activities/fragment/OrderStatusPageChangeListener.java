package com.norvatra.activities.fragment;

import android.support.v4.view.am;

final class OrderStatusPageChangeListener implements am {
    final OrderStatusFragment fragment;

    OrderStatusPageChangeListener(OrderStatusFragment orderstatusfragment)
    {
        fragment = orderstatusfragment;
    }

    @Override
    public final void a(int i)
    {
    }

    @Override
    public final void a(int i, float f, int j)
    {
    }

    @Override
    public final void b(int i)
    {
        fragment.selectedTab = i;
    }
}
