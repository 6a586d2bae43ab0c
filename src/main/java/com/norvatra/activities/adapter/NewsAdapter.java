/*
 * Binds news records into dashboard rows that show a date, a stock name, a title and a provider.
 * Each record is a DataRecord whose fields are read by keys taken from string resources. getView
 * reuses row views through a NewsViewHolder tag. It then decides whether the title stands alone in
 * the stock name slot or follows the stock name, and picks the stock name colour from the sector
 * code and status.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.ArrayList;

public final class NewsAdapter extends BaseAdapter {
    /**
     * Starts empty. Callers fill or replace it directly and then call notifyDataSetChanged so the
     * list redraws.
     */
    public ArrayList<DataRecord> items;
    private Context context;

    public NewsAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dashboard_news_item, parent, false);
            holder = new NewsViewHolder(this);
            holder.dateView = (TextView) convertView.findViewById(R.id.lblDate);
            holder.stockNameView = (TextView) convertView.findViewById(R.id.dashboard_news_item_stock_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.dashboard_news_item_title);
            holder.providerView = (TextView) convertView.findViewById(R.id.stock_news_item_provider);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        // Rows are indexed straight into items, so position 0 shows the first record.
        DataRecord record = items.get(position);

        holder.dateView.setText(record.getString(context.getString(R.string.key_date)));

        // Without a stock name the title takes the stock name's place
        if (record.getString(context.getString(R.string.key_stock_name)) == null || record.getString(context.getString(R.string.key_stock_name)).equals("")) {
            holder.stockNameView.setText(Html.fromHtml(record.getString(context.getString(R.string.key_title))));
            holder.titleView.setText("");
        } else {
            holder.stockNameView.setText(record.getString(context.getString(R.string.key_stock_name)));
            // Html.fromHtml parses markup in the title, but joining the result to " - " turns it
            // back into a plain string. The tags are therefore removed, and no styling is shown in
            // this branch.
            holder.titleView.setText(" - " + Html.fromHtml(record.getString(context.getString(R.string.key_title))));
        }

        // With no stock name, the line uses the plain text colour. Otherwise the sector code sets
        // the colour, and a valid status code then overrides it with the suspended colour, because
        // that check runs second.
        if (record.getString(context.getString(R.string.key_stock_name)) == null || record.getString(context.getString(R.string.key_stock_name)).equals("")) {
            holder.stockNameView.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.text_color1));
        } else {
            if (record.getString(context.getString(R.string.key_sector_code)) != null && !record.getString(context.getString(R.string.key_sector_code)).equals("")) {
                String code = record.getString(context.getString(R.string.key_sector_code));
                // The sector code must be numeric text. Integer.parseInt throws
                // NumberFormatException for anything else, for example "A1", and that exception
                // escapes getView.
                holder.stockNameView.setTextColor(AndroidUtils.getStatusTextColor(convertView.getContext(), Integer.parseInt(code)));
            }

            if (record.getString(context.getString(R.string.key_status)) != null && !record.getString(context.getString(R.string.key_status)).equals("") && CodeValidator.isValidCode(record.getString(context.getString(R.string.key_status))))
                holder.stockNameView.setTextColor(AndroidUtils.resolveAttrData(convertView.getContext(), R.attr.supended_text_color));
        }

        holder.providerView.setText(record.getString(context.getString(R.string.key_provider)));

        return convertView;
    }
}
