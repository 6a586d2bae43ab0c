/*
 * Runs after the user acknowledges the secondValue message from an amend reply. It dismisses the
 * amend dialog if it is showing. When the message contains "invalid trading pin", it reopens the
 * amend password dialog with the amend callback's value2 and value3.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class OrderStatusDetailAmendPinDismissListener implements NoticeCallback {
    final OrderStatusDetailAmendCallback amendCallback;

    OrderStatusDetailAmendPinDismissListener(OrderStatusDetailAmendCallback orderstatusdetailamendcallback)
    {
        amendCallback = orderstatusdetailamendcallback;
    }

    @Override
    public final void onAcknowledged()
    {
        if (amendCallback.fragment.amendDialog != null && amendCallback.fragment.amendDialog.isShowing())
            amendCallback.fragment.amendDialog.dismiss();
        // secondValue is read from fragment.cachedResponse at acknowledgement time, so a newer
        // response stored in between would be the one checked.
        if (amendCallback.fragment.cachedResponse.secondValue.contains("invalid trading pin"))
            OrderStatusDetailFragment.showAmendPasswordDialog(amendCallback.fragment, amendCallback.value2, amendCallback.value3);
    }
}
