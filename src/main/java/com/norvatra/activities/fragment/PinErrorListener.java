/*
 * Runs when the user dismisses an order error message. If the error text contains "invalid trading
 * pin" (case-sensitive), the fragment's keypad is shown again so the pin can be re-entered;
 * otherwise nothing happens.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.parser.ItemHolder;
import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class PinErrorListener implements NoticeCallback {
    final OrderResponseHandler handler;
    final ItemHolder response;

    PinErrorListener(OrderResponseHandler orderResponseHandler, ItemHolder itemHolder) {
        this.handler = orderResponseHandler;
        this.response = itemHolder;
    }

    @Override
    public final void onAcknowledged() {
        if (this.response.item.errorMessage.contains("invalid trading pin")) {
            this.handler.fragment.showKeypad();
        }
    }
}
