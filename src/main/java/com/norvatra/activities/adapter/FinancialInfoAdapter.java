/*
 * Shows a list of four-column string rows, each as a label and two values whose text colours
 * depend on the label, the sign of each value and a trailing flag. getView inflates a row layout
 * only when no recycled view is given and caches its three text views in a FinancialInfoViewHolder
 * tag. On every bind it restores the default colours first, then applies sign colouring, then
 * swaps empty values for dashes, and last applies the flag override. That order matters because
 * each later step overwrites colour or text set earlier.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.List;

public final class FinancialInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each array needs at least four entries: label, first value, second value and a flag. getView
     * reads indexes 0 to 3 without a length check, so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<String[]> rows;
    /**
     * Text colours read from the most recently inflated row view and reapplied to every row before
     * any sign colouring.
     */
    private ColorStateList defaultFirstValueColors;
    private ColorStateList defaultSecondValueColors;

    public FinancialInfoAdapter(Context context, List<String[]> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        // No item object or id is exposed, so callers that need a row's data must read rows by
        // index themselves.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FinancialInfoViewHolder holder;

        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, because the
            // ListView attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.financial_info_item, parent, false);
            holder = new FinancialInfoViewHolder(this);
            holder.labelView = (TextView) convertView.findViewById(R.id.h1row1);
            holder.firstValueView = (TextView) convertView.findViewById(R.id.h2row1);
            holder.secondValueView = (TextView) convertView.findViewById(R.id.h3row1);
            defaultFirstValueColors = holder.firstValueView.getTextColors();
            defaultSecondValueColors = holder.secondValueView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (FinancialInfoViewHolder) convertView.getTag();
        }

        String[] record = rows.get(position);
        holder.labelView.setText(record[0]);
        // Reset first because a recycled view may still carry the up or down colour of the row it
        // showed before.
        holder.firstValueView.setTextColor(defaultFirstValueColors);
        holder.secondValueView.setTextColor(defaultSecondValueColors);
        // Only Revenue, Net Profit and EPS rows are coloured by sign. A value longer than one
        // character that contains '-' gets the down colour, and any other value of that length
        // gets the up colour. For example, "-1.2" is down and "3.4" is up. Values of one character
        // or fewer keep the layout's default colour.
        if (record[0].equals("Revenue")) {
            if (record[1].length() > 1) {
                if (!record[1].contains("-")) {
                    holder.firstValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else {
                    holder.firstValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                }
            }

            if (record[2].length() > 1) {
                if (record[2].contains("-")) {
                    holder.secondValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    holder.secondValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                }
            }
        } else if (record[0].equals("Net Profit")) {
            if (record[1].length() > 1) {
                if (!record[1].contains("-")) {
                    holder.firstValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else {
                    holder.firstValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                }
            }

            if (record[2].length() > 1) {
                if (record[2].contains("-")) {
                    holder.secondValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    holder.secondValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                }
            }
        } else if (record[0].equals("EPS")) {
            if (record[1].length() > 1) {
                if (!record[1].contains("-")) {
                    holder.firstValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else {
                    holder.firstValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                }
            }

            if (record[2].length() > 1) {
                if (record[2].contains("-")) {
                    holder.secondValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    holder.secondValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                }
            }
        }

        // An empty value is shown as "-". Its length of zero meant the sign step skipped it, so
        // the dash keeps the default colour unless the flag below applies.
        if (record[1].equals("")) {
            holder.firstValueView.setText("-");
        } else {
            holder.firstValueView.setText(record[1]);
        }

        if (record[2].equals("")) {
            holder.secondValueView.setText("-");
        } else {
            holder.secondValueView.setText(record[2]);
        }

        // A "Y" flag overrides all earlier colouring with the up colour for both values, whatever
        // the label or sign. For example, a Revenue row with "-1.2" and flag "Y" shows
        // up-coloured. Any other flag leaves the earlier colours.
        if (record[3].equals("Y")) {
            holder.firstValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
            holder.secondValueView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
        }

        return convertView;
    }
}
