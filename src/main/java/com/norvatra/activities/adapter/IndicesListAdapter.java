/*
 * Renders one index row per DataRecord: a last price, a change value and a "delta (percent)" line,
 * the latter two coloured up, down or unchanged by sign. lastPrices remembers, per stock id, the
 * change text last shown, so that a new value slides in with an animation and an unchanged value
 * does not.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.AbbreviatedFormatter;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class IndicesListAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getItem read it directly.
     */
    public ArrayList<DataRecord> quotes;
    private LayoutInflater inflater;
    /**
     * Keyed by String.valueOf of the record's "23" value. The first sighting only stores the text
     * and does not animate.
     */
    public Map<String, String> lastPrices;
    private Context context;

    public IndicesListAdapter(Context context, LayoutInflater inflater, ArrayList<DataRecord> data) {
        quotes = data;
        this.inflater = inflater;
        this.context = context;
        lastPrices = new HashMap<String, String>();
    }

    @Override
    public final int getCount() {
        return quotes.size();
    }

    @Override
    public final Object getItem(int i) {
        return quotes.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Always 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        IndicesViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.indices_list_item, parent, false);
            // The byte argument only selects the package-visible constructor.
            holder = new IndicesViewHolder(this, (byte) 0);
            holder.lastPriceView = ((TextView) convertView.findViewById(R.id.h1row1));
            holder.changeView = ((TextView) convertView.findViewById(R.id.h2row1));
            holder.changePercentView = ((TextView) convertView.findViewById(R.id.h3row1));
            convertView.setTag(holder);
        } else {
            holder = (IndicesViewHolder) convertView.getTag();
        }
        DataRecord record = quotes.get(position);
        // Values are cast and unboxed, so a missing key throws NullPointerException.
        int stock_id = (Integer) record.get("23");
        holder.lastPriceView.setText(record.get("264").toString());
        // Formats the "28" value unless it is 0, in which case it formats the "24" value instead.
        String change_text = AbbreviatedFormatter.formatHundredths(
                (Integer) record.get(((Integer) record.get("28")) == 0 ? "24" : "28"));
        if (lastPrices.get(String.valueOf(stock_id)) != null) {
            String stringList = this.lastPrices.get(String.valueOf(stock_id));
            // Compared as floats so equal values in different text form don't animate. Either text
            // that is not a plain number throws NumberFormatException.
            if (Float.parseFloat(change_text) != Float.parseFloat(stringList)) {
                this.lastPrices.put(String.valueOf(stock_id), change_text);
                // Only changeView animates, for 500 ms, and only when the stored value changed.
                Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.anim_slide_down);
                animation.setDuration(500);
                holder.changeView.startAnimation(animation);
            }
        } else {
            this.lastPrices.put(String.valueOf(stock_id), change_text);
        }
        holder.changeView.setText(change_text);
        //change and %
        int oi_chg_hdr = (int) record.get("28");
        int chg_price = (int) record.get("24");
        String chg_delta_price = "-";
        String chg_percent = "-";
        // Both values must be non-zero; otherwise the delta and percent stay at the "-"
        // placeholder.
        if (oi_chg_hdr != 0 && chg_price != 0) {
            chg_delta_price = AbbreviatedFormatter.formatHundredthsDelta(
                    oi_chg_hdr,chg_price);
            chg_percent = AbbreviatedFormatter.formatHundredthsPercent(
                    oi_chg_hdr,chg_price);
        }
        // "- (-)" also covers a zero delta, formatted as "0.00".
        if ((int) (record.get("28")) == 0 || chg_delta_price.equals("0.00") || chg_delta_price.equals("-")) {
            holder.changePercentView.setText("- (-)");
        } else {
            String chg_text = chg_delta_price + " (" + chg_percent + ")";
            holder.changePercentView.setText(chg_text);
        }
        // The sign is read from the text. "+1.20" gives up, "-1.20" gives down, and the lone "-"
        // placeholder (length 1) falls through to unchanged.
        if (chg_delta_price.contains("+")) {
            holder.changeView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.up_text_color));
            holder.changePercentView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.up_text_color));
        } else if (chg_delta_price.contains("-") && chg_delta_price.length() > 1) {
            holder.changeView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.down_text_color));
            holder.changePercentView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.down_text_color));
        } else {
            holder.changeView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.unchange_text_color));
            holder.changePercentView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.unchange_text_color));
        }

        return convertView;
    }
}
