/*
 * Binds rows of string arrays to a list item with two label/value pairs, and colours each value
 * from a code carried in the same row. When no view is given, getView inflates
 * order_status_detail_item, caches its four TextViews in an OrderStatusHolder and stores that as
 * the view tag. On reuse it reads the holder back from the tag. Each array is positional: indexes
 * 0 and 3 are the labels, 1 and 4 the values, and 2 and 5 the colour codes for those values, so
 * every non-null row needs at least six entries.
 */
package com.norvatra.activities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.List;

public final class OrderStatusAdapter3 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String[]> rows;

    public OrderStatusAdapter3(LayoutInflater inflater, List<String[]> rows) {
        this.inflater = inflater;
        this.rows = rows;
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OrderStatusHolder holder;
        // The row is fetched before the view check; a null entry skips the bind step and returns
        // the view with its text views untouched.
        String[] row = rows.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_status_detail_item, parent, false);

            holder = new OrderStatusHolder(this);
            holder.label1 = (TextView) convertView.findViewById(R.id.order_status_detail_label_1);
            holder.label2 = (TextView) convertView.findViewById(R.id.order_status_details_label_2);
            holder.value1 = (TextView) convertView.findViewById(R.id.order_status_detail_value_1);
            holder.value2 = (TextView) convertView.findViewById(R.id.order_status_details_value_2);

            convertView.setTag(holder);
        } else {
            holder = (OrderStatusHolder) convertView.getTag();
        }

        if (row != null) {
            holder.label1.setText(row[0]);
            holder.label2.setText(row[3]);
            holder.value1.setText(row[1]);

            // Codes map to theme attributes resolved against the row view's context: G is up, R
            // down, UC unchanged, B volume, and anything else default. A null or empty code leaves
            // value1's colour as it is.
            if(row[2] != null && !row[2].equals("")){
                if(row[2].equals("G"))
                    holder.value1.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.up_text_color));
                else if(row[2].equals("R"))
                    holder.value1.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.down_text_color));
                else if(row[2].equals("UC"))
                    holder.value1.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.unchange_text_color));
                else if(row[2].equals("B"))
                    holder.value1.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.vol_text_color));
                else holder.value1.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.default_text_color));
            }

            holder.value2.setText(row[4]);

            // The second value uses the same mapping without the B case, so a B code here falls
            // through to the default colour.
            if(row[5] != null && !row[5].equals("")){
                if(row[5].equals("G"))
                    holder.value2.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.up_text_color));
                else if(row[5].equals("R"))
                    holder.value2.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.down_text_color));
                else if(row[5].equals("UC"))
                    holder.value2.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.unchange_text_color));
                else holder.value2.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.default_text_color));
            }
        }
        return convertView;
    }
}
