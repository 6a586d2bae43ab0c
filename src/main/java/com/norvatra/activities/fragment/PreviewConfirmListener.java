/*
 * Confirms the next-day resubmit offered after an expired or non-trading-day error. It sets
 * wasPriceSelected so OrderResponseHandler copies the expiry, then resubmits to the same URL with
 * the saved next_trade_date preference, which is null if unset. Cancel does nothing.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;

final class PreviewConfirmListener implements ConfirmationCallback {
    final OrderResponseHandler handler;

    PreviewConfirmListener(OrderResponseHandler orderResponseHandler) {
        this.handler = orderResponseHandler;
    }

    @Override
    public final void onConfirm() {
        this.handler.fragment.wasPriceSelected = true;
        this.handler.fragment.submitOrder(this.handler.tradeUrl, this.handler.fragment.userSession.preferences.getString("next_trade_date", null));
    }

    @Override
    public final void onCancel() {
    }
}
