/*
 * Starts an order status detail request. It shows the progress view, then, when the session has a
 * non-empty user id, sends the query through TradingApi with OrderStatusCallback as the result
 * handler.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.api.TradingApi;

import java.util.LinkedHashMap;

final class OrderStatusRefreshRunnable implements Runnable {
    final OrderStatusDetailFragment fragment;

    OrderStatusRefreshRunnable(OrderStatusDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // With an empty user id the view is still shown, but no request is sent.
        fragment.progressView.setVisibility(View.VISIBLE);
        if (!fragment.userSession.getUserId().equals("")) {
            TradingApi api = new TradingApi(fragment.activity, 1);
            String userId = fragment.userSession.getUserId();
            String statusCode = fragment.statusCode;
            // The callback is set before enqueue, so the reply has a handler.
            api.callback = new OrderStatusCallback(this);

            // LinkedHashMap keeps insertion order, so the parameters go out in the order they are
            // put; the first has an empty key and the value "orderstatusdetail".
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("", "orderstatusdetail");
            params.put("msg", "9");
            params.put("status", statusCode);
            params.put("uid", userId);
            api.enqueue(api.apiService.requestOrderStatusDetail(userId, params));
        }
    }
}
