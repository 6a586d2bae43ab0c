/*
 * Runs after the user acknowledges the secondValue message from a cancel reply. It dismisses the
 * amend dialog if it is showing. When the message contains "invalid trading pin", it reopens the
 * cancel password dialog so the user can try another password.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class OrderStatusDetailCancelPinDismissListener implements NoticeCallback {
    final OrderStatusDetailCancelCallback cancelCallback;

    OrderStatusDetailCancelPinDismissListener(OrderStatusDetailCancelCallback orderstatusdetailcancelcallback)
    {
        cancelCallback = orderstatusdetailcancelcallback;
    }

    @Override
    public final void onAcknowledged()
    {
        if (cancelCallback.fragment.amendDialog != null && cancelCallback.fragment.amendDialog.isShowing())
            cancelCallback.fragment.amendDialog.dismiss();
        // The text comes from fragment.cachedResponse as it is at acknowledgement, not from the
        // callback itself.
        if (cancelCallback.fragment.cachedResponse.secondValue.contains("invalid trading pin"))
            OrderStatusDetailFragment.showCancelPasswordDialog(cancelCallback.fragment);
    }
}
