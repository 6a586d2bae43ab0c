package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ChoiceListener;

/**
 * Applies the trade-details filter picked in the option dialog built by initFilterDialog. The row
 * position is the filter: 0 all trades, 1 grouped by price, 2 grouped by volume.
 */
final class FilterOptionListener implements ChoiceListener {
    final StockTDFragment fragment;

    FilterOptionListener(StockTDFragment stockTDFragment) {
        this.fragment = stockTDFragment;
    }

    @Override
    public final void onOptionSelected(int position, String[] option) {
        fragment.filterIndex = position;
        fragment.onFilterSelected();
        if (fragment.optionDialog != null) {
            fragment.optionDialog.dismiss();
        }
    }

    @Override
    public final void onCancel() {
    }
}
