/*
 * Reacts to page selection in the dashboard's ViewPager. Selecting the page at index 2 makes the
 * header pager adapter's news fragment run initNews; scroll callbacks do nothing.
 */
package com.norvatra.activities.fragment;

import android.support.v4.view.ViewPager;

final class DashboardPageChangeListener implements ViewPager.OnPageChangeListener {
    final DashboardFragment fragment;

    DashboardPageChangeListener(DashboardFragment dashboardfragment)
    {
        fragment = dashboardfragment;
    }

    @Override
    public final void onPageSelected(int i)
    {
        // The adapter is null-checked before its news fragment is reached. Any other page index
        // does nothing.
        if (i == 2 && fragment.headerPagerAdapter != null)
            fragment.headerPagerAdapter.newsFragment.initNews();
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }
}
