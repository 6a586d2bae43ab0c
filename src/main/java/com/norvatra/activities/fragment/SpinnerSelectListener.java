/*
 * Keeps the price field in step with the price wheel. On each position change it resets the
 * fragment's price state, records the new index, and shows that row's side label and price text.
 * The index must be valid for both sideLabels and priceLabels.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.antistatic.spinnerwheel.SpinnerWheelListener;

final class SpinnerSelectListener implements SpinnerWheelListener {
    final TradeFragment fragment;

    SpinnerSelectListener(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onPositionChanged(int i) {
        TradeFragment.resetPriceState(this.fragment);
        this.fragment.selectedIndex = i;
        this.fragment.pickerPrefixText.setText((CharSequence) this.fragment.sideLabels.get(i));
        this.fragment.priceEditText.setText((CharSequence) this.fragment.priceLabels.get(i));
    }
}
