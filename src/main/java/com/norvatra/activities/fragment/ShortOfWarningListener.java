/*
 * After the user acknowledges a "Short of" warning, a second confirmation dialog titled with the
 * notice string asks whether to proceed. ProceedConfirmListener then either submits the held order
 * or re-enables the order button, reaching the trade URL and record through the handler and reply
 * kept here.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.ItemHolder;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class ShortOfWarningListener implements NoticeCallback {
    final OrderResponseHandler handler;
    final ItemHolder response;

    ShortOfWarningListener(OrderResponseHandler orderResponseHandler, ItemHolder itemHolder) {
        this.handler = orderResponseHandler;
        this.response = itemHolder;
    }

    @Override
    public final void onAcknowledged() {
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(this.handler.fragment.activity, new ProceedConfirmListener(this));
        confirmationDialog.title = this.handler.fragment.getString(R.string.notice);
        confirmationDialog.message = "Would you like to proceed?";
        confirmationDialog.show();
    }
}
