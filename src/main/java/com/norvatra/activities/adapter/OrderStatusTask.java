/*
 * Runs on a background thread started by WidgetListAdapter2.loadOrderStatus. It maps each order's
 * raw status to a display label and builds one row per order. The rows go to the order-list
 * adapter on the UI thread when one is registered, and are always stored in the shared cache so
 * getView can fill a card created later.
 */
package com.norvatra.activities.adapter;

import android.app.Activity;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.OrderStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker-thread task that turns order statuses into five-column rows: name, board code, price, display status and
 * the view-orders type.
 */
final class OrderStatusTask implements Runnable {
    final WidgetListAdapter2 adapter;
    final List orders;

    OrderStatusTask(WidgetListAdapter2 adapter, List orders) {
        this.adapter = adapter;
        this.orders = orders;
    }

    @Override
    public final void run() {
        List rows = new ArrayList();
        // Looked up once before the loop; a null result means no order card has been bound yet, so
        // only the cache is filled.
        WidgetListAdapter ad = this.adapter.adaptersByGroup.get(this.adapter.context.getString(R.string.order_id));
        for (int i = 0; i < this.orders.size(); i++) {
            OrderStatusModel order = (OrderStatusModel) this.orders.get(i);

            String s = order.status;
            // Partial-matched and reduced statuses match by substring, the others only by exact
            // equality. A status matching none of them keeps its raw text.
            if (s.contains(this.adapter.context.getString(R.string.odr_partial_matched))) {
                s = this.adapter.context.getString(R.string.partial_matched);
            } else if (s.contains(this.adapter.context.getString(R.string.odr_reduced))) {
                s = this.adapter.context.getString(R.string.reduced);
            } else if (s.equals(this.adapter.context.getString(R.string.odr_all_matched))) {
                s = this.adapter.context.getString(R.string.all_matched);
            } else if (s.equals(this.adapter.context.getString(R.string.odr_cancelled_rejected))) {
                s = this.adapter.context.getString(R.string.cancel_rejected);
            } else if (s.equals(this.adapter.context.getString(R.string.odr_modify_rejected))) {
                s = this.adapter.context.getString(R.string.modify_rejected);
            } else if (s.equals(this.adapter.context.getString(R.string.odr_amend_rejected))) {
                s = this.adapter.context.getString(R.string.amend_rejected);
            }

            // Dots are removed from every label except when the raw status contained the
            // partial-matched text, so a partial-matched label keeps its dots.
            if (!order.status.contains(this.adapter.context.getString(R.string.odr_partial_matched))) {
                if (s.contains(".")) {
                    s = s.replace(".", "");
                }
            }

            rows.add(new String[]{order.stockName, order.stockStatus, order.price, s, this.adapter.context.getString(R.string.type_vieworders)});
        }

        if (ad != null) {
            ((Activity) this.adapter.context).runOnUiThread(new OrderListUiUpdater(this, ad, rows));
        }

        // The cache write happens on this worker thread after the UI post, so the cache is filled
        // even when no adapter exists yet.
        this.adapter.cachedRows.put(this.adapter.context.getString(R.string.order_id), rows);
    }
}
