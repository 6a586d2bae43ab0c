/*
 * Two-button dialog callback for the trade screen.
 */
package com.norvatra.activities.fragment;

final class TradeDialogCallback implements DualActionListener {
    final TradeFragment tradeFragment;

    TradeDialogCallback(TradeFragment fragment) {
        this.tradeFragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // Confirm pops two back-stack steps and then clears the form; cancel pops just one.
        tradeFragment.activity.onBackPressed();
        tradeFragment.activity.onBackPressed();
        tradeFragment.resetForm();
    }

    @Override
    public final void onCancel() {
        tradeFragment.activity.onBackPressed();
    }
}
