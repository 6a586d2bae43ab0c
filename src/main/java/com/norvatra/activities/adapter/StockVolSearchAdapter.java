/*
 * Shows stock search results as name and code rows whose text colour reflects the stock's status,
 * and reports row taps through the public listener. getView inflates stock_vol_search_item for new
 * row views and reuses the StockVolSearchHolder in the view tag, then binds the StockInfo at that
 * position. The listener field must be set before the first tap, because StockItemClickListener
 * reads it only when a click arrives.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.List;

public final class StockVolSearchAdapter extends BaseAdapter {
    public ItemClickListener3 listener;
    public List<StockInfo> stocks;
    private Context context;
    private boolean enabled = false;
    private LayoutInflater inflater;

    public StockVolSearchAdapter(Context context, LayoutInflater inflater, List<StockInfo> stocks) {
        this.context = context;
        this.stocks = stocks;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        return stocks.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        StockVolSearchHolder holder;

        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.stock_vol_search_item, parent, false);
            holder = new StockVolSearchHolder(this);
            holder.nameLabel = (TextView) rowView.findViewById(R.id.stkName);
            holder.codeLabel = (TextView) rowView.findViewById(R.id.stkCode);
            holder.addButton = (ImageView) rowView.findViewById(R.id.btnadd);
            rowView.setTag(holder);
        } else {
            holder = (StockVolSearchHolder) rowView.getTag();
        }

        // A fresh click handler is attached on every bind, so a recycled view reports its current
        // position rather than the one it was first built for.
        rowView.setOnClickListener(new StockItemClickListener(this, position));

        StockInfo stock = this.stocks.get(position);
        holder.nameLabel.setText(stock.name);
        holder.codeLabel.setText(stock.code);

        // Suspended stocks use the suspended colour on both labels and return early, so their
        // board code is never parsed.
        if(CodeValidator.isValidCode(stock.suspendCode)) {
            holder.codeLabel.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.supended_text_color));
            holder.nameLabel.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.supended_text_color));
            return rowView;
        }

        // boardCode must be an integer string, otherwise Integer.parseInt throws
        // NumberFormatException.
        holder.nameLabel.setTextColor(AndroidUtils.getStatusTextColor(this.context, Integer.parseInt(stock.boardCode)));
        holder.codeLabel.setTextColor(AndroidUtils.getStatusTextColor(this.context, Integer.parseInt(stock.boardCode)));
        return rowView;
    }
}
