/*
 * Scrolls the news list to the row just before pageIndex; for example, pageIndex 20 selects row
 * 19.
 */
package com.norvatra.activities.fragment;

final class NewListingScrollRunnable implements Runnable {
    final NewListingFragment fragment;

    NewListingScrollRunnable(NewListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.newsList.setSelection(fragment.pageIndex - 1);
    }
}
