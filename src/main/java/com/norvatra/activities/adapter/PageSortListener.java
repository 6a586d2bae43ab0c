/*
 * Stores a page's new sort values into its ListingPagerAdapter, value1 as sortKey and value2 as
 * sortOrder, which instantiateItem hands to pages created afterwards.
 */
package com.norvatra.activities.adapter;

import com.norvatra.activities.fragment.ValueChangeListener;

final class PageSortListener implements ValueChangeListener {

    final ListingPagerAdapter owner;

    PageSortListener(ListingPagerAdapter adapter) {
        owner = adapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onValueChanged(final int value1, final int value2) {
        owner.sortKey = value1;
        owner.sortOrder = value2;
    }
}
