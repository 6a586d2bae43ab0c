/*
 * When the user acknowledges a notice, forwards a back press to the fragment's activity, leaving
 * the order detail screen.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.NoticeCallback;

final class OrderStatusDetailBackListener implements NoticeCallback {
    final OrderStatusDetailFragment fragment;

    OrderStatusDetailBackListener(OrderStatusDetailFragment orderstatusdetailfragment)
    {
        fragment = orderstatusdetailfragment;
    }

    @Override
    public final void onAcknowledged()
    {
        fragment.activity.onBackPressed();
    }
}
