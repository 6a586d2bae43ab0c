/*
 * Records the selected pager index in OrderStatusFragment.selectedTab each time a page is
 * selected. Scroll callbacks do nothing.
 */
package com.norvatra.activities.fragment;

import android.support.v4.view.ViewPager;

final class OrderStatusPageChangeListener implements ViewPager.OnPageChangeListener {
    final OrderStatusFragment fragment;

    OrderStatusPageChangeListener(OrderStatusFragment orderstatusfragment)
    {
        fragment = orderstatusfragment;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        fragment.selectedTab = i;
    }
}
