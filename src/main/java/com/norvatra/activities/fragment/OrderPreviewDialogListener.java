/*
 * Acknowledgement handler for the order result dialog that forwards to the fragment's orderHelper.
 * It calls onCancel when the success flag is true and onConfirm when it is false. Nothing happens
 * while orderHelper is null.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class OrderPreviewDialogListener implements NoticeCallback {
    final OrderPreviewFragment fragment;
    final boolean success;

    OrderPreviewDialogListener(OrderPreviewFragment fragment, boolean success) {
        this.fragment = fragment;
        this.success = success;
    }

    @Override
    public final void onAcknowledged() {
        if (fragment.orderHelper != null) {
            if (success) {
                fragment.orderHelper.onCancel();
            } else {
                fragment.orderHelper.onConfirm();
            }
        }
    }
}
