/*
 * Acknowledgement callback for the trade notice: only when the flag is false does it reset the
 * order form and go back; with true, acknowledging does nothing.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class TradeConfirmListener implements NoticeCallback {
    final TradeFragment tradeFragment;
    final boolean confirmed;

    TradeConfirmListener(TradeFragment fragment, boolean confirmed) {
        this.tradeFragment = fragment;
        this.confirmed = confirmed;
    }

    @Override
    public final void onAcknowledged() {
        if (!confirmed) {
            tradeFragment.resetForm();
            tradeFragment.activity.onBackPressed();
        }
    }
}
