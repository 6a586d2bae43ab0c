/*
 * Lets the market depth page push its two selected strings into StockPagerAdapter, storing the
 * first as selectedName and the second as selectedCode.
 */
package com.norvatra.activities.adapter;

import com.norvatra.activities.fragment.PairCallback;

final class PagerFragmentListener implements PairCallback {
    final StockPagerAdapter pager;

    PagerFragmentListener(StockPagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public final void onPairSelected(String firstP, String secondP) {
        this.pager.selectedName = firstP;
        this.pager.selectedCode = secondP;
    }
}
