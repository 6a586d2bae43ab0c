/*
 * Shows order status details as list rows that each carry two label and value pairs taken from a
 * String array. Rows are inflated once and their text views cached in an OrderStatusViewHolder
 * stored as the view's tag. The views are refilled each time the row is reused.
 */
package com.norvatra.activities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;

import java.util.List;

public final class OrderStatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String[]> rows;

    public OrderStatusAdapter(LayoutInflater inflater, List<String[]> orderData) {
        this.inflater = inflater;
        this.rows = orderData;
    }

    public final int getCount() {
        return this.rows.size();
    }

    public final Object getItem(int position) {
        // No row object is exposed: getItem always returns null and getItemId always returns 0.
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        String[] row = (String[]) this.rows.get(position);
        OrderStatusViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.order_status_detail_item, parent, false);
            holder = new OrderStatusViewHolder(this);
            holder.label1View = ((TextView) view.findViewById(R.id.order_status_detail_label_1));
            holder.label2View = ((TextView) view.findViewById(R.id.order_status_details_label_2));
            holder.value1View = ((TextView) view.findViewById(R.id.order_status_detail_value_1));
            holder.value2View = ((TextView) view.findViewById(R.id.order_status_details_value_2));
            view.setTag(holder);
        } else {
            holder = (OrderStatusViewHolder) view.getTag();
        }
        // Each array needs at least four entries: indexes 0 and 1 are the first label and value,
        // and indexes 2 and 3 are the second.
        holder.label1View.setText(row[0]);
        holder.label2View.setText(row[2]);
        holder.value1View.setText(row[1]);
        holder.value2View.setText(row[3]);
        return view;
    }
}
