/*
 * Lists DataRecords in tradingidea_list_dialog_item rows, showing each record's "title" and "day"
 * strings. The title colour depends on whether the row's position has been marked read. readFlags
 * starts with every position unread at construction, and markRead flips one position and asks the
 * list to rebind.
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
import com.norvatra.activities.utils.AndroidUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TradingIdeaListAdapter extends BaseAdapter {

    private List<DataRecord> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Keys run from 0 to size-1 of the list given to the constructor; getView needs an entry for
     * every position it binds.
     */
    private Map<Integer, Boolean> readFlags;
    public boolean selectionEnabled;

    public TradingIdeaListAdapter(Context ctx, LayoutInflater alphabetInflater, List<DataRecord> data) {
        super();
        inflater = alphabetInflater;
        items = data;
        context = ctx;
        readFlags = new HashMap<Integer, Boolean>();
        for(int i=0; i<items.size(); i++) {
            readFlags.put(i, false);
        }
    }

    /**
     * Any index is stored, even one outside the list, and notifyDataSetChanged makes visible rows
     * redraw with the read colour.
     */
    public final void markRead(final int index) {
        readFlags.put(index, true);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        TradingIdeaViewHolder holder;
        // A new view gets its holder filled once and kept in the tag; a recycled view reuses its
        // tagged holder.
        if (view == null) {
            view = inflater.inflate(R.layout.tradingidea_list_dialog_item, parent, false);
            holder = new TradingIdeaViewHolder(this);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.timeView = (TextView) view.findViewById(R.id.time);

            view.setTag(holder);
        } else {
            holder = (TradingIdeaViewHolder) view.getTag();
        }
        DataRecord rec = items.get(position);

        // Read titles use the theme attribute text_color1; unread titles use the unread_color
        // resource.
        if(readFlags.get(position)) {
            holder.titleView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.text_color1));
        }else {
            holder.titleView.setTextColor(AndroidUtils.getColor2(context, R.color.unread_color));
        }
        holder.titleView.setText(rec.getString("title"));
        holder.timeView.setText(rec.getString("day"));
        return view;
    }
}
