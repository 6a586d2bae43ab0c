/*
 * Shows an order preview as a list of label and value rows, each a String array whose first two
 * entries are used. getView inflates or reuses a row and styles the value by its text and by the
 * row's position. It then resizes the row from a height read off a freshly inflated layout. Row 0
 * takes the sector status colour, row 1 is coloured by whether its value is BUY, and the last row
 * is taller than the rest.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.List;

public final class OrderPreviewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String[]> rows;
    private String sectorCode;
    /**
     * Taken from the XML layout height of each newly inflated row and used to size every row.
     */
    private int baseRowHeight;

    public OrderPreviewAdapter(Context context, List<String[]> orderData, String sectorCode) {
        this.context = context;
        this.rows = orderData;
        this.inflater = LayoutInflater.from(context);
        this.sectorCode = sectorCode;
    }

    public final int getCount() {
        return this.rows.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        String[] row = this.rows.get(position);
        OrderPreviewViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.order_preview_detail_item, parent, false);
            if (view.getLayoutParams() != null) this.baseRowHeight = view.getLayoutParams().height;
            holder = new OrderPreviewViewHolder(this);
            holder.labelView = ((TextView) view.findViewById(R.id.view_order_details_label_1));
            holder.valueView = ((TextView) view.findViewById(R.id.view_order_details_value_1));
            view.setTag(holder);
        } else {
            holder = (OrderPreviewViewHolder) view.getTag();
        }

        holder.labelView.setText(row[0]);

        if (row[1] != null) {
            // BUY and SELL values are bold and any other text is medium; a null value clears the
            // text.
            if ((row[1].equals("BUY")) || (row[1].equals("SELL"))) {
                holder.valueView.setTypeface(AndroidUtils.loadTypeface(this.context, "font/Roboto-Bold.ttf"));
            } else {
                holder.valueView.setTypeface(AndroidUtils.loadTypeface(this.context, "font/Roboto-Medium.ttf"));
            }
            holder.valueView.setText(row[1]);
        } else {
            holder.valueView.setTypeface(AndroidUtils.loadTypeface(this.context, "font/Roboto-Medium.ttf"));
            holder.valueView.setText(null);
        }
        // The colour is reset on every bind, so a recycled row does not keep the colour it had as
        // row 0 or row 1.
        holder.valueView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.text_color1));

        if (position == 0) {
            holder.valueView.setTextColor(AndroidUtils.getStatusTextColor(this.context, Integer.parseInt(this.sectorCode)));
            holder.valueView.setTypeface(AndroidUtils.loadTypeface(this.context, "font/Roboto-Bold.ttf"));
        }
        // Row 1 must have a non-null value or equals throws. Any value other than BUY, including
        // SELL, takes down_text_color.
        if (position == 1) {
            if (row[1].equals("BUY"))
                holder.valueView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.up_text_color));
            else {
                holder.valueView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.down_text_color));
            }
        }

        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        // The last row gets twice the base height and every other row half of it; with a base of
        // 80 px, that is 160 px and 40 px.
        if (position == this.rows.size() - 1) {
            if (lp == null) return view;
            lp.height = this.baseRowHeight * 2;
        } else {
            if (lp == null) return view;
            lp.height = this.baseRowHeight / 2;
        }
        return view;
    }
}
