/*
 * Acknowledgement handler for a notice on the order status detail screen; it goes back through the
 * activity's onBackPressed.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class OrderStatusBackListener implements NoticeCallback {
    final OrderStatusDetailFragment fragment;

    OrderStatusBackListener(OrderStatusDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAcknowledged() {
        fragment.activity.onBackPressed();
    }
}
