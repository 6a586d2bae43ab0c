/*
 * Scrolls the news list so that the row just before the fragment's offset is selected.
 */
package com.norvatra.activities.fragment;

final class NewsScrollTask implements Runnable {
    final PortfolioNewsFragment fragment;

    NewsScrollTask(PortfolioNewsFragment portfolioNewsFragment) {
        this.fragment = portfolioNewsFragment;
    }

    @Override
    public final void run() {
        // With offset 30, row 29 is selected; an offset of 0 would pass -1.
        this.fragment.newsList.setSelection(this.fragment.offset - 1);
    }
}
