/*
 * Binds trade detail rows, each a String array, to a four-column item whose text and colours
 * depend on the public mode field. setItems copies a caller's list into the adapter's own list,
 * clear empties it, and getCount reports 0 until a list has been set. getView inflates
 * trade_details_item or reuses the TradeDetailsHolder from the view tag, then reads the row. It
 * applies colour rules in a fixed order, so later mode 2 checks override earlier ones. Price
 * comparisons use referencePrice, which the caller sets.
 */
package com.norvatra.activities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public final class TradeDetailsAdapter extends BaseAdapter {

    private List<String[]> items;
    /**
     * Read on every getView call; values 0 to 4 have their own branches, and other values take the
     * default paths.
     */
    public int mode;
    /**
     * Decimal string compared with row prices. Mode 1 replaces a null with 0.00, but modes 0, 3
     * and 4 parse it without that check, so it must be set for them.
     */
    public String referencePrice;
    private LayoutInflater inflater;

    public TradeDetailsAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public final void clear() {
        if (items != null && items.size() > 0) {
            this.items.clear();
        }
    }

    /**
     * A null list is ignored. Otherwise the adapter's list is refilled in place when it already
     * has entries, or replaced by a new ArrayList when it is null or empty.
     */
    public final void setItems(List<String[]> list) {
        if (list != null) {
            if (this.items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(list);
                return;
            }
            this.items = new ArrayList<>();
            this.items.addAll(list);
        }
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String[] row;
        View root = convertView;
        TradeDetailsHolder holder;

        if (root == null) {
            root = this.inflater.inflate(R.layout.trade_details_item, parent, false);
            holder = new TradeDetailsHolder(this);
            holder.label1 = (TextView) root.findViewById(R.id.h1row1);
            holder.label2 = (TextView) root.findViewById(R.id.h2row1);
            holder.label3 = (TextView) root.findViewById(R.id.h3row1);
            holder.label4 = (TextView) root.findViewById(R.id.h4row1);
            root.setTag(holder);
        } else {
            holder = (TradeDetailsHolder) convertView.getTag();
        }

        int count;

        // Modes 3 and 4 show the rows in reverse order
        if(mode == 3 || mode == 4) {
            // With five items, position 0 reads index 4 and position 4 reads index 0.
            count = items.size() - 1 - position;
            row = this.items.get(count);
        } else {
            row = this.items.get(position);
        }

        String changedPrice = row[2];
        holder.label1.setText(row[0]);

        // The change text is coloured by its sign: +0.10 is up, -0.10 is down, and a lone -
        // (length 1) counts as unchanged.
        if (changedPrice.contains("+")) {
            holder.label3.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.up_text_color));
        } else if (changedPrice.contains("-") && changedPrice.length() > 1) {
            holder.label3.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.down_text_color));
        } else {
            holder.label3.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.unchange_text_color));
        }

        if (this.mode == 1) {
            holder.label3.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.vol_text_color));
            holder.label3.setText(NumberFormatter.formatAbbreviatedDecimals(changedPrice, 0));

            // row[3] is a percentage such as 37%. The integer before % picks the colour: 0 gives
            // the muted colour, 1 to 50 down, and 51 or more up.
            if (Integer.parseInt(row[3].split("%")[0]) == 0) {
                holder.label4.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.non_selected_color_light));
            } else if (Integer.parseInt(row[3].split("%")[0]) < 51) {
                holder.label4.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.down_text_color));
            } else {
                holder.label4.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.up_text_color));
            }

            if (referencePrice == null)
                referencePrice = "0.00";

            // Prices of eight characters or more skip this check and keep their current colour;
            // for example, 12.35 against a reference of 12.30 is coloured up.
            if (row[0].length() < 8) {

                if (Double.parseDouble(row[0]) > Double.parseDouble(referencePrice))
                    holder.label1.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.up_text_color));
                else if (Double.parseDouble(row[0]) < Double.parseDouble(referencePrice))
                    holder.label1.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.down_text_color));
                else holder.label1.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.unchange_text_color));
            }
        } else {
            holder.label1.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.text_color1));
            holder.label3.setText(changedPrice);

            if (this.mode == 2)
                holder.label4.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.text_color1));
        }

        if (this.mode == 2) {
            // The last character is dropped before parsing, for example the % of 63%. Then 0 uses
            // the suspended colour, 63 up and 40 down, replacing the sign colour set above.
            if (Integer.parseInt(row[2].substring(0, row[2].length() - 1)) == 0)
                holder.label3.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.supended_text_color));
            else if (Integer.parseInt(row[2].substring(0, row[2].length() - 1)) > 50)
                holder.label3.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.up_text_color));
            else holder.label3.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.down_text_color));
        }

        if (this.mode == 0 || this.mode == 3 || this.mode == 4) {
            // A - placeholder in row[1] is shown in the unchanged colour without being parsed.
            if (!row[1].equals("-")) {
                if (Double.parseDouble(row[1]) > Double.parseDouble(referencePrice))
                    holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.up_text_color));
                else if (Double.parseDouble(row[1]) < Double.parseDouble(referencePrice))
                    holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.down_text_color));
                else holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.unchange_text_color));
            } else holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.unchange_text_color));

            holder.label4.setText(NumberFormatter.formatAbbreviatedDecimals(row[3], 0));

            // row[4] marks the side: B is up, S is down, and any other value uses ace_text_color.
            if (!row[4].equals("B"))
                if (row[4].equals("S"))
                    holder.label4.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.down_text_color));
                else holder.label4.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.ace_text_color));
            else holder.label4.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.up_text_color));
        } else {
            holder.label4.setText(row[3]);

            // Outside modes 0, 3 and 4, row[1] is coloured by its sign, using the same rule as the
            // change column.
            if (!row[1].contains("+")) {
                if (row[1].contains("-") && row[1].length() > 1)
                    holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.down_text_color));
                else holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.unchange_text_color));
            } else holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.up_text_color));
        }

        // In mode 2 this applies the volume colour and the abbreviated format to row[1],
        // overriding the colour chosen above.
        if (this.mode == 2) {
            holder.label2.setTextColor(AndroidUtils.resolveAttrData(root.getContext(), R.attr.vol_text_color));
            holder.label2.setText(NumberFormatter.formatAbbreviatedDecimals(row[1], 0));
        } else {
            holder.label2.setText(row[1]);
        }
        return root;
    }
}
