/*
 * Binds a list of DataRecord rows into a RecyclerView of market summary lines, one
 * MktSummaryViewHolder per row. The owner sets items, listType and listener directly after
 * construction. The constructor only keeps the context and a numeric sector code that colours each
 * name. Each cell's text is read from the record by a fixed string key, and the code, price,
 * change and volume cells are fully underlined. Taps are passed by the holder to the listener kept
 * here, with a column code and the row position.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;

public final class MktSummaryListAdapter extends RecyclerView.Adapter {
    public ArrayList<DataRecord> items;
    /**
     * Set by the owner. Only the value 1005 gives the value cell text_color1; any other value
     * gives it vol_text_color.
     */
    public int listType;

    public MktSummaryListAdapter(Context context, String sectorCode) {
        this.context = context;
        this.sectorCode = sectorCode;
    }

    private Context context;
    public OnItemActionListener listener;
    private String sectorCode;

    public final int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is assigned.
        if (items == null) return 0;
        return items.size();
    }

    public final long getItemId(int position) {
        // Every row reports the same id 0, so ids cannot tell rows apart.
        return 0L;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MktSummaryViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.mkt_summary_list_item, parent, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        MktSummaryViewHolder holder = (MktSummaryViewHolder) _holder;
        DataRecord item = (DataRecord) items.get(position);
        holder.nameView.setText(item.getString("265"));
        // sectorCode must parse as an int or binding throws NumberFormatException; every row gets
        // the same name colour from it.
        holder.nameView.setTextColor(AndroidUtils.getStatusTextColor(this.context, Integer.parseInt(this.sectorCode)));
        SpannableString code = new SpannableString(item.getString("214"));
        code.setSpan(new UnderlineSpan(), 0, code.length(), 0);
        SpannableString price = new SpannableString(item.getString("215"));
        price.setSpan(new UnderlineSpan(), 0, price.length(), 0);
        SpannableString change = new SpannableString(item.getString("217"));
        change.setSpan(new UnderlineSpan(), 0, change.length(), 0);
        SpannableString volume = new SpannableString(item.getString("219"));
        volume.setSpan(new UnderlineSpan(), 0, volume.length(), 0);
        holder.codeView.setText(code);
        holder.priceView.setText(price);
        holder.changeView.setText(change);
        holder.volumeView.setText(volume);
        holder.valueView.setText(item.getString("999999"));
        if (this.listType == 1005)
            holder.valueView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.text_color1));
        else
            holder.valueView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.vol_text_color));
        // The percent colour follows the integer before the first '%': 51 or more gives
        // up_text_color, 1 to 50 gives down_text_color, and 0 or below gives
        // non_selected_color_light. For example, "62%" is up, "30%" is down and "0%" is neutral.
        // Text without '%' leaves the colour untouched, and the leading part must be a whole
        // number or parseInt throws.
        if (item.getString("999990").contains("%")) {
            String[] split = item.getString("999990").split("%");
            if (Integer.parseInt(split[0]) >= 51) {
                holder.percentView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.up_text_color));
            } else {
                if ((Integer.parseInt(split[0]) > 0) && (Integer.parseInt(split[0]) < 51))
                    holder.percentView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.down_text_color));
                else
                    holder.percentView.setTextColor(AndroidUtils.resolveAttrData(this.context, R.attr.non_selected_color_light));
            }
        }

        holder.percentView.setText(item.getString("999990"));
    }
}
