/*
 * Keeps the label and value views of an order preview row, stored as the row's view tag.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class OrderPreviewViewHolder {
    TextView labelView;
    final OrderPreviewAdapter owner;
    TextView valueView;

    OrderPreviewViewHolder(OrderPreviewAdapter owner) {
        this.owner = owner;
    }
}
