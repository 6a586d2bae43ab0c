package com.norvatra.activities.fragment;

import android.support.v4.view.am;

final class DashboardPageChangeListener implements am {
    final DashboardFragment fragment;

    DashboardPageChangeListener(DashboardFragment dashboardfragment)
    {
        fragment = dashboardfragment;
    }

    @Override
    public final void b(int i)
    {
        if (i == 2 && fragment.headerPagerAdapter != null)
            fragment.headerPagerAdapter.owner.refresh();
    }

    @Override
    public final void a(int i, float f, int j)
    {
    }

    @Override
    public final void a(int i)
    {
    }
}
