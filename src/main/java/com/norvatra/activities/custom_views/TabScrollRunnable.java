package com.norvatra.activities.custom_views;

/**
 * Runs after the rebuilt tabs are laid out, bringing the current tab into view.
 */
final class TabScrollRunnable implements Runnable {
    final PagerSlidingTabStrip strip;

    TabScrollRunnable(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void run() {
        strip.currentPosition = strip.pager.getCurrentItem();
        strip.scrollToChild(strip.currentPosition, 0);
        strip.invalidate();
    }
}
