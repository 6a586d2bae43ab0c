/*
 * Submits the order request with the password typed into the dialog plus the two values captured
 * at construction. It loads userSession from AppPreferences first if it is unset.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.TradingPasswordListener;
import com.norvatra.activities.utils.AppPreferences;

final class OrderStatusDetailPinRetryListener implements TradingPasswordListener {
    final OrderStatusDetailFragment fragment;
    /**
     * Values given at construction and resent unchanged with each entered password.
     */
    final String value1;
    final String value2;

    OrderStatusDetailPinRetryListener(OrderStatusDetailFragment orderstatusdetailfragment, String s, String s1)
    {
        fragment = orderstatusdetailfragment;
        value1 = s;
        value2 = s1;
    }

    @Override
    public final void onPasswordEntered(String s)
    {
        if (fragment.userSession == null)
            fragment.userSession = AppPreferences.getInstance(fragment.activity);
        OrderStatusDetailFragment.submitOrderRequest(fragment, s, value1, value2);
    }
}
