/*
 * Handles the server reply for a page of orders requested by OrderStatusFragment. Each handler
 * returns if the fragment is no longer added, and hides the loading indicators. A non-blank,
 * non-expired reply is parsed with OrderStatusParser. A positive total goes to onOrdersLoaded with
 * the requested page. Otherwise every page of the fragment's pager is emptied: listing fragments
 * through clearOrders, and matched-group fragments by clearing their groups.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.OrderStatusPagerAdapter;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.OrderStatusParser;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class OrderStatusOrdersCallback implements StringResultCallback {
    final OrderStatusFragment fragment;
    /**
     * The requested page, passed through unchanged to onOrdersLoaded.
     */
    final int page;

    OrderStatusOrdersCallback(OrderStatusFragment orderstatusfragment, int i)
    {
        fragment = orderstatusfragment;
        page = i;
    }

    @Override
    public final void onError(Throwable throwable)
    {
        if (fragment.isAdded())
        {
            OrderStatusFragment.hideLoading(fragment);
            if (fragment.loadingLayout != null)
                fragment.loadingLayout.setVisibility(View.GONE);
            // Timeouts show the timeout message. Other failures show the session-end notice with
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
            OrderStatusFragment.hideLoading(fragment);
            if (fragment.loadingLayout != null)
                fragment.loadingLayout.setVisibility(View.GONE);
            // A blank reply changes nothing besides hiding the indicators.
            if (!s.trim().equals(""))
            {
                // A reply containing "SESSEXPD" only triggers the sessionExpired toast from
                // LoginHtmlParser.
                if (s.contains("SESSEXPD"))
                {
                    LoginHtmlParser loginhtmlparser = LoginHtmlParser.getInstance(fragment.activity);
                    loginhtmlparser.parseSessionExpired(s);
                    fragment.activity.showToast(loginhtmlparser.sessionExpired);
                    return;
                }
                OrderStatusParser orderstatusparser = new OrderStatusParser(s);
                orderstatusparser.parse();
                // A total of zero or less falls through to the clearing below.
                if (orderstatusparser.total > 0)
                {
                    fragment.onOrdersLoaded(orderstatusparser.orders, orderstatusparser.total, page);
                    return;
                }
                // No orders returned: empty every page of the pager
                if (fragment.pagerAdapter != null)
                {
                    OrderStatusPagerAdapter orderstatuspageradapter = fragment.pagerAdapter;
                    for (int i = 0; i < orderstatuspageradapter.fragments.size(); i++)
                    {
                        if (orderstatuspageradapter.fragments.get(i) instanceof OrderStatusListingFragment)
                        {
                            OrderStatusListingFragment listingFragment = (OrderStatusListingFragment) orderstatuspageradapter.fragments.get(i);
                            // instanceof is false for null, so a null page reaches the else
                            // branch, where the groupFragment null check skips it.
                            if (listingFragment != null)
                                listingFragment.clearOrders();
                        } else
                        {
                            // Every page that is not an OrderStatusListingFragment is cast to
                            // OrdersMatchedGroupFragment. Any other page type would throw
                            // ClassCastException.
                            OrdersMatchedGroupFragment groupFragment = (OrdersMatchedGroupFragment) orderstatuspageradapter.fragments.get(i);
                            // Groups are cleared, and the adapter notified, only when the list
                            // exists and is non-empty.
                            if (groupFragment != null && groupFragment.groups != null && groupFragment.groups.size() > 0)
                            {
                                groupFragment.groups.clear();
                                if (groupFragment.adapter != null)
                                    groupFragment.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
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
            OrderStatusFragment.hideLoading(fragment);
            if (fragment.loadingLayout != null)
                fragment.loadingLayout.setVisibility(View.GONE);
            fragment.showMessage(s);
        }
    }
}
