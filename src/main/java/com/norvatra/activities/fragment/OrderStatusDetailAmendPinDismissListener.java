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
        if (amendCallback.fragment.cachedResponse.pinMessage.contains("invalid trading pin"))
            amendCallback.fragment.showTradingPinDialog(amendCallback.value2, amendCallback.value3);
    }
}
