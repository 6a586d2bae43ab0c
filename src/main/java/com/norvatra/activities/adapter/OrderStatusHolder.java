/*
 * Caches the four text views of one order-status row, plus the adapter that created it.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class OrderStatusHolder {
    TextView label1;
    TextView label2;
    TextView value1;
    TextView value2;
    final OrderStatusAdapter3 adapter;

    OrderStatusHolder(OrderStatusAdapter3 adapter2) {
        adapter = adapter2;
    }
}
