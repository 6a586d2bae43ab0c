/*
 * Takes the trading password typed into a dialog and submits the order request with it. It loads
 * userSession from AppPreferences first if the fragment has none.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.TradingPasswordListener;
import com.norvatra.activities.utils.AppPreferences;

final class OrderStatusDetailPinEntryListener implements TradingPasswordListener {
    final OrderStatusDetailFragment fragment;

    OrderStatusDetailPinEntryListener(OrderStatusDetailFragment orderstatusdetailfragment)
    {
        fragment = orderstatusdetailfragment;
    }

    @Override
    public final void onPasswordEntered(String s)
    {
        if (fragment.userSession == null)
            fragment.userSession = AppPreferences.getInstance(fragment.activity);
        // The two empty strings match what OrderStatusDetailResetListener passes, carrying no
        // amend values.
        OrderStatusDetailFragment.submitOrderRequest(fragment, s, "", "");
    }
}
