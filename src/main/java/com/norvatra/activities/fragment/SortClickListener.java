/*
 * Opens the grouping popup, rebuilding its options with setupGroupOptions first so the popup shows
 * them when it appears.
 */
package com.norvatra.activities.fragment;

import android.view.View;

final class SortClickListener implements View.OnClickListener {
    final StockTradeDetailFragment detailFragment;

    SortClickListener(StockTradeDetailFragment fragment) {
        this.detailFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        detailFragment.setupGroupOptions();
        detailFragment.groupPopup.show();
    }
}
