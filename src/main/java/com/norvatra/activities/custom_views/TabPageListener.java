/*
 * Drives the tab strip from a ViewPager's callbacks: scrolling updates the strip's currentPosition
 * and currentPositionOffset and scrolls its tab row, and the idle state snaps both to the pager's
 * current item. Each callback then reaches delegatePageListener only after the strip has changed.
 */
package com.norvatra.activities.custom_views;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the strip's indicator with the pager, then passes every page event on to the strip's
 * own listener.
 */
final class TabPageListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    TabPageListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;
        // The strip's first child holds the tab views; a position with no tab gives a zero pixel
        // offset.
        View tab = ((ViewGroup) strip.getChildAt(0)).getChildAt(position);
        // The page fraction becomes pixels of the tab's width: 0.25 of a 200-pixel tab scrolls 50
        // pixels.
        strip.scrollToChild(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
        strip.invalidate();
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Once the pager settles, the strip lines up with the page shown.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            strip.currentPosition = strip.pager.getCurrentItem();
            // A zero offset puts the indicator fully under one tab.
            strip.currentPositionOffset = 0f;
            strip.scrollToChild(strip.pager.getCurrentItem(), 0);
            strip.invalidate();
        }
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Selection alone does not move the strip.
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }
    }
}
