/*
 * Lists stock records showing code, name and trigger value, optionally ending in an add row.
 * getItemViewType picks the layout: the last record counts as the add row only if it has a type
 * entry. getViewTypeCount of 2 lets the list hand back recycled views of the matching layout. When
 * no view is given, getView inflates the chosen layout and keeps a StockVolListHolder in the view
 * tag, then fills text only for item rows.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;

import java.util.List;

public final class StockVolListAdapter extends BaseAdapter {
    public boolean selectable;
    /**
     * These are constant ints so they can serve as switch case labels in getView.
     */
    private final int typeItem = 0;
    private final int typeAdd = 1;
    private Context context;
    public List<DataRecord> stocks;
    private LayoutInflater inflater;

    public StockVolListAdapter(Context context, LayoutInflater inflater, List<DataRecord> stocks) {
        this.inflater = inflater;
        this.stocks = stocks;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.stocks.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.stocks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * For three records where the third has a type value, position 2 returns typeAdd and positions
     * 0 and 1 return typeItem.
     */
    @Override
    public final int getItemViewType(int position) {
        if(position == stocks.size() - 1 && stocks.get(position).get("type") != null)
            return this.typeAdd;
        else
            return this.typeItem;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        StockVolListHolder holder = null;

        if (convertView == null) {
            switch (type) {
                case typeItem:
                    convertView = this.inflater.inflate(R.layout.stock_vol_list_item, parent, false);
                    holder = new StockVolListHolder(this);
                    holder.codeLabel = (TextView) convertView.findViewById(R.id.stock_code);
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.stock_name);
                    holder.triggerLabel = (TextView) convertView.findViewById(R.id.trigger_percent);
                    convertView.setTag(holder);
                    break;
                // The add layout binds no data, so its holder keeps null labels; the type check in
                // the bind step below keeps them from being used.
                case typeAdd:
                    convertView = this.inflater.inflate(R.layout.stock_vol_list_item_add, parent, false);
                    holder = new StockVolListHolder(this);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case typeItem:
                case typeAdd:
                    holder = (StockVolListHolder) convertView.getTag();
                    break;
            }
        }

        // Text comes from the record's stock_name, stock_code and trigger_vol entries.
        if(holder != null && type == typeItem) {
            DataRecord stock = this.stocks.get(position);
            holder.nameLabel.setText(stock.getString("stock_name"));
            holder.codeLabel.setText(stock.getString("stock_code"));
            holder.triggerLabel.setText(stock.getString("trigger_vol"));
        }
        return convertView;
    }
}
