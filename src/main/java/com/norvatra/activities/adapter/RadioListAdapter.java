/*
 * Backs a radio-button list in which each item is a String array: entry 0 is the label, entry 2 is
 * "1" for checked or "0" otherwise, and an optional entry 3 of "1" marks a highlight.
 * selectPosition rewrites the checked flags so only the chosen index is checked, and getView binds
 * those flags into recycled radio rows.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.norvatra.activities.R;
import com.norvatra.activities.sensor.RowsCallback;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public final class RadioListAdapter extends BaseAdapter {
    public List<String[]> items;
    private LayoutInflater inflater;
    private Context context;
    public RowsCallback dialog;
    public boolean highlightEnabled;

    public RadioListAdapter(Context context, LayoutInflater inflater, List<String[]> items) {
        this.inflater = inflater;
        this.items = items;
        this.context = context;
    }

    /**
     * An index outside the list leaves every flag at "0"; with index 1 of three items, the flags
     * become 0, 1, 0.
     */
    public void selectPosition(int index) {
        List<String[]> newItems = new ArrayList<String[]>();
        if (this.items != null) {
            for (int pos = 0; pos < this.items.size(); ++pos) {
                String[] item = this.items.get(pos);
                if (pos == index) {
                    // The new arrays keep only entries 0 to 2, so any entry 3 is dropped and
                    // highlighting stops for rows rebuilt here.
                    newItems.add(new String[] { item[0], item[1], "1" });
                } else {
                    newItems.add(new String[] { item[0], item[1], "0" });
                }
            }
            // The old list object is emptied before it is replaced, so any other holder of that
            // list sees it empty.
            this.items.clear();
            this.items = newItems;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        RadioHolder holder;
        if (view != null) {
            holder = (RadioHolder) view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.custom_radio_list_dialog_item, viewgroup, false);
            holder = new RadioHolder(this);
            holder.radioButton = (RadioButton) view.findViewById(R.id.custom_dialog_list_view_item_radio_btn);
            view.setTag(holder);
        }
        final String[] item = items.get(i);
        holder.radioButton.setText(item[0]);
        if (item[2].equals("1")) {
            holder.radioButton.setChecked(true);
        } else if (item[2].equals("0")) {
            holder.radioButton.setChecked(false);
        }
        holder.radioButton.setOnClickListener(new ItemClickListener(this, i));
        holder.radioButton.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        // The colour is reset to black on every bind, so a recycled row does not keep an earlier
        // highlight colour.
        holder.radioButton.setTextColor(Color.BLACK);

        if ((this.highlightEnabled) && item.length == 4 && item[3] != null && item[3].equals("1")) {
            holder.radioButton.setTextColor(AndroidUtils.getColor2(context, R.color.text_color3));
        }
        return view;
    }
}
