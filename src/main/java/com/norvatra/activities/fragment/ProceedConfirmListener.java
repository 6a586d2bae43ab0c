/*
 * Last step of the short-of-stock path. Confirming submits the held reply to the stored trade URL
 * through onOrderSubmitted. Cancelling only re-enables and refocuses the order button, so the user
 * can change the order and try again.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;

final class ProceedConfirmListener implements ConfirmationCallback {
    final ShortOfWarningListener warningListener;

    ProceedConfirmListener(ShortOfWarningListener shortOfWarningListener) {
        this.warningListener = shortOfWarningListener;
    }

    @Override
    public final void onConfirm() {
        this.warningListener.handler.fragment.onOrderSubmitted(this.warningListener.handler.tradeUrl, this.warningListener.response);
    }

    @Override
    public final void onCancel() {
        this.warningListener.handler.fragment.orderButton.setEnabled(true);
        this.warningListener.handler.fragment.orderButton.setFocusable(true);
    }
}
