/*
 * Caches the two label views and two value views of an order status row, stored as the row's tag.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class OrderStatusViewHolder {
    TextView label1View;
    TextView label2View;
    final OrderStatusAdapter owner;
    TextView value1View;
    TextView value2View;

    OrderStatusViewHolder(OrderStatusAdapter owner) {
        this.owner = owner;
    }
}
