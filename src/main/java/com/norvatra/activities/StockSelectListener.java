/*
 * Opens the stock screen for a picked stock: it shows the floating menu, leaves search mode, and
 * shows a new StockFragment built from the given StockInfo.
 */
package com.norvatra.activities;

import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.fragment.StockFragment;
import com.norvatra.activities.fragment.ValueListener;

final class StockSelectListener implements ValueListener {
    final MainActivity activity;

    StockSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifyResult(StockInfo stockInfo) {
        activity.setFloatingMenuVisible(true);
        activity.setSearchMode(false);
        StockFragment fragment = StockFragment.newInstance(stockInfo);
        activity.showFragment(fragment, -1, false);
    }
}
