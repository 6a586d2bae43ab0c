/*
 * Handles the server reply for one page of orders requested by OrderStatusListingFragment. Each
 * handler returns if the fragment is no longer added, and hides the loading indicators first. A
 * non-blank reply is checked for the session-expired marker and then parsed with
 * OrderStatusParser. A positive total passes the orders, the total and the requested page to
 * onOrdersLoaded; otherwise clearOrders runs. Timeouts and other failures show different messages,
 * and server errors show the server's text.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.OrderStatusParser;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class OrderStatusListingCallback implements StringResultCallback {
    final OrderStatusListingFragment fragment;
    /**
     * The page number this request was for, passed unchanged to onOrdersLoaded.
     */
    final int page;

    OrderStatusListingCallback(OrderStatusListingFragment orderstatuslistingfragment, int i)
    {
        fragment = orderstatuslistingfragment;
        page = i;
    }

    @Override
    public final void onError(Throwable throwable)
    {
        if (fragment.isAdded())
        {
            OrderStatusListingFragment.hideLoading(fragment);
            if (fragment.loadingLayout != null)
                fragment.loadingLayout.setVisibility(View.GONE);
            // A timeout gets the timeout message. Any other error gets the session-end notice with
            // the no-network text.
            if (throwable instanceof SocketTimeoutException)
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            else
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
        }
    }

    @Override
    public final void onResult(String s)
    {
        if (fragment.isAdded())
        {
            OrderStatusListingFragment.hideLoading(fragment);
            if (fragment.loadingLayout != null)
                fragment.loadingLayout.setVisibility(View.GONE);
            // A blank reply hides the indicators and leaves the current list as it is.
            if (!s.trim().equals(""))
            {
                // "SESSEXPD" in the reply means only LoginHtmlParser's sessionExpired toast is
                // shown.
                if (s.contains("SESSEXPD"))
                {
                    LoginHtmlParser loginhtmlparser = LoginHtmlParser.getInstance(fragment.activity);
                    loginhtmlparser.parseSessionExpired(s);
                    fragment.activity.showToast(loginhtmlparser.sessionExpired);
                    return;
                }
                OrderStatusParser orderstatusparser = new OrderStatusParser(s);
                orderstatusparser.parse();
                // A total of zero or less is treated as no orders and calls clearOrders.
                if (orderstatusparser.total > 0)
                {
                    fragment.onOrdersLoaded(orderstatusparser.orders, orderstatusparser.total, page);
                    return;
                }
                fragment.clearOrders();
                if (fragment.loadingLayout != null)
                    fragment.loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onServerError(String s)
    {
        if (fragment.isAdded())
        {
            OrderStatusListingFragment.hideLoading(fragment);
            if (fragment.loadingLayout != null)
                fragment.loadingLayout.setVisibility(View.GONE);
            fragment.showMessage(s);
        }
    }
}
