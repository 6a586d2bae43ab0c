/*
 * Receives the amend dialog's two values and stores them on the fragment as pendingText and
 * pendingTitle. It then either submits straight away with the stored password or opens the amend
 * password dialog.
 */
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
        // Clears the flag that OrderStatusDetailResetListener sets, before this amend's values are
        // recorded.
        if (fragment.isCancelRequest)
            fragment.isCancelRequest = false;
        fragment.pendingText = s;
        fragment.pendingTitle = s1;
        // userSession is loaded lazily because the fragment may not have set it yet.
        if (fragment.userSession == null)
            fragment.userSession = AppPreferences.getInstance(fragment.activity);
        // The stored password is reused only when skip-password is on and the password is non-null
        // and non-empty. Every other case prompts the user.
        if (fragment.userSession.isSkipTradingPwd())
            if (fragment.userSession.getPassword() != null && fragment.userSession.getPassword().length() > 0)
            {
                OrderStatusDetailFragment.submitOrderRequest(fragment, fragment.userSession.getPassword(), s, s1);
                return;
            } else
            {
                OrderStatusDetailFragment.showAmendPasswordDialog(fragment, s, s1);
                return;
            }
        OrderStatusDetailFragment.showAmendPasswordDialog(fragment, s, s1);
    }
}
