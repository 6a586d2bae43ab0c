/*
 * Lists stock news records, reading the date, stock name, title, sector code and status from each
 * DataRecord by keys held in string resources. Rows are recycled through a StockNewsViewHolder
 * kept in the view tag. A record without a stock name shows its title, rendered from HTML, in the
 * name view. Otherwise the name is shown, coloured by sector and status, followed by a plain-text
 * title.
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

public final class StockNewsAdapter extends BaseAdapter {
    /**
     * Must be assigned before the adapter is used, as getCount reads its size without a null
     * check.
     */
    public ArrayList<DataRecord> newsItems;
    private Context context;

    public StockNewsAdapter(Context context) {
        this.context = context;
    }

    public final int getCount() {
        return this.newsItems.size();
    }

    public final Object getItem(int position) {
        return this.newsItems.get(position - 1);
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        StockNewsViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.stock_news_item, parent, false);
            holder = new StockNewsViewHolder(this);
            holder.dateView = ((TextView) view.findViewById(R.id.lblDate));
            holder.stockNameView = ((TextView) view.findViewById(R.id.stock_news_item_stock_name));
            holder.titleView = ((TextView) view.findViewById(R.id.stock_news_item_stock_title));
            view.setTag(holder);
        } else {
            holder = (StockNewsViewHolder) view.getTag();
        }

        DataRecord news = (DataRecord) this.newsItems.get(position);
        holder.dateView.setText(news.getString(this.context.getString(R.string.key_date)));
        if ((news.getString(this.context.getString(R.string.key_stock_name)) == null) || (news.getString(this.context.getString(R.string.key_stock_name)).equals(""))) {
            // The title keeps its HTML styling here because the Spanned result is set directly.
            holder.stockNameView.setText(Html.fromHtml(news.getString(this.context.getString(R.string.key_title))));
            holder.titleView.setText("");
        } else {
            holder.stockNameView.setText(news.getString(this.context.getString(R.string.key_stock_name)));
            // Joining with a String calls toString on the Spanned result, so the title keeps its
            // text but loses any HTML styling; a title "<b>Q1</b>" shows as " - Q1" in plain text.
            String title = " - " + Html.fromHtml(news.getString(this.context.getString(R.string.key_title)));
            holder.titleView.setText(title);
        }
        if ((news.getString(this.context.getString(R.string.key_stock_name)) == null) || (news.getString(this.context.getString(R.string.key_stock_name)).equals("")))
            holder.stockNameView.setTextColor(AndroidUtils.resolveAttrData(view.getContext(), R.attr.text_color1));
        else {

            // The sector code, when present, must parse as an int; it sets the base colour of the
            // name.
            if ((news.getString(this.context.getString(R.string.key_sector_code)) != null) && (!news.getString(this.context.getString(R.string.key_sector_code)).equals(""))) {
                String code = news.getString(this.context.getString(R.string.key_sector_code));
                holder.stockNameView.setTextColor(AndroidUtils.getStatusTextColor(view.getContext(), Integer.parseInt(code)));
            }
            // Checked after the sector colour, so a status accepted by CodeValidator.isValidCode
            // overrides that colour with supended_text_color.
            if ((news.getString(this.context.getString(R.string.key_status)) != null) && (!news.getString(this.context.getString(R.string.key_status)).equals(""))) {
                if (CodeValidator.isValidCode(news.getString(this.context.getString(R.string.key_status))))
                    holder.stockNameView.setTextColor(AndroidUtils.resolveAttrData(view.getContext(), R.attr.supended_text_color));
            }
        }
        return view;
    }
}
