/*
 * On confirmation, prepares a cancel: it sets isCancelRequest and empties the pending text and
 * title. It then submits with the stored password when skip-password is on and a password is
 * saved; otherwise it opens the cancel password dialog. onCancel does nothing.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;
import com.norvatra.activities.utils.AppPreferences;

final class OrderStatusDetailResetListener implements ConfirmationCallback {
    final OrderStatusDetailFragment fragment;

    OrderStatusDetailResetListener(OrderStatusDetailFragment orderstatusdetailfragment)
    {
        fragment = orderstatusdetailfragment;
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onConfirm()
    {
        // These fields are set before any submit, so the request that follows reads the cancel
        // values.
        fragment.isCancelRequest = true;
        fragment.pendingText = "";
        fragment.pendingTitle = "";
        if (fragment.userSession == null)
            fragment.userSession = AppPreferences.getInstance(fragment.activity);
        // The saved password must be non-null and non-empty to skip the prompt.
        if (fragment.userSession.isSkipTradingPwd())
            if (fragment.userSession.getPassword() != null && fragment.userSession.getPassword().length() > 0)
            {
                OrderStatusDetailFragment.submitOrderRequest(fragment, fragment.userSession.getPassword(), "", "");
                return;
            } else
            {
                OrderStatusDetailFragment.showCancelPasswordDialog(fragment);
                return;
            }
        else
            OrderStatusDetailFragment.showCancelPasswordDialog(fragment);
    }
}
