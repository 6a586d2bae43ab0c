package com.norvatra.activities.fragment;

import android.view.View;

/**
 * Tapping the trade-details panel opens the filter choice (all, group by price, group by volume)
 * that initFilterDialog built.
 */
final class PanelClickListener implements View.OnClickListener {
    final StockTDFragment fragment;

    PanelClickListener(StockTDFragment stockTDFragment) {
        this.fragment = stockTDFragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.optionDialog != null) {
            fragment.optionDialog.show();
        }
    }
}
