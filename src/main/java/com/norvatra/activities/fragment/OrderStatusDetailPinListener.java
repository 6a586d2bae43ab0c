package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.AmendListener;
import com.norvatra.activities.utils.AppPreferences;

final class OrderStatusDetailPinListener implements AmendListener {
    final OrderStatusDetailFragment fragment;

    OrderStatusDetailPinListener(OrderStatusDetailFragment orderstatusdetailfragment)
    {
        fragment = orderstatusdetailfragment;
    }

    @Override
    public final void submitAmend(String s, String s1)
    {
        if (fragment.isCancelRequest)
            fragment.isCancelRequest = false;
        fragment.pendingText = s;
        fragment.pendingTitle = s1;
        if (fragment.userSession == null)
            fragment.userSession = AppPreferences.getInstance(fragment.activity);
        if (fragment.userSession.isSkipTradingPwd())
            if (fragment.userSession.getPassword() != null && fragment.userSession.getPassword().length() > 0)
            {
                fragment.submitAmendRequest(fragment.userSession.getPassword(), s, s1);
                return;
            } else
            {
                fragment.showTradingPinDialog(s, s1);
                return;
            }
        fragment.showTradingPinDialog(s, s1);
    }
}
