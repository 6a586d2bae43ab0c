/*
 * Opens the order status listing for a tapped order group. The row's OrderSummary supplies the
 * order number and id for the new fragment. Its items, filtered by that id through
 * OrdersMatchedGroupFragment.filterByType, are handed to the listing before it is shown.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.api.parser.data.OrderSummary;

import java.util.ArrayList;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrdersMatchedGroupFragment fragment;

    OrderItemClickListener(OrdersMatchedGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // groups is indexed directly by adapter position, so its order must match the rows shown.
        OrderSummary orderSummary = (OrderSummary) fragment.groups.get(position);
        OrderStatusListingFragment orderStatusListingFragment = OrderStatusListingFragment.newInstance(orderSummary.orderNo, orderSummary.orderId);
        ArrayList matchedOrders = (ArrayList) OrdersMatchedGroupFragment.filterByType(orderSummary.orderId, orderSummary.items);
        // The filtered orders are set on the new fragment before showFragment is called.
        orderStatusListingFragment.setOrders(matchedOrders);
        fragment.activity.showFragment(orderStatusListingFragment, -1, false);
    }
}
