/*
 * Caches the name, price and change TextViews that WidgetListAdapter binds for each row.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class WidgetViewHolder {
    TextView nameText;
    TextView priceText;
    TextView changeText;
}
