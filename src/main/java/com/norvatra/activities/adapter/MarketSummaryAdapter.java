/*
 * Fills a ListView with one market summary card per DataRecord and uses a view holder, so
 * findViewById runs only when a row is first inflated. Each bind recolours both card backgrounds
 * from theme attributes, which must be GradientDrawables for the casts to succeed. It then writes
 * the record's fields into the labels, colours the title by status and the buy-rate label by its
 * rounded percentage, and attaches five listeners that send the row position and a distinct action
 * code to itemListener. itemListener must be set before any of those areas is clicked.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;

public final class MarketSummaryAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Read directly on every call, so it must be non-null while the list is shown.
     */
    public ArrayList<DataRecord> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives every area click from the five listeners and is not checked for null.
     */
    public MarketClickCallback itemListener;

    public MarketSummaryAdapter(LayoutInflater inflater,
            ArrayList<DataRecord> items, Context context) {
        this.inflater = inflater;
        this.items = items;
        this.context = context;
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        MarketSummaryHolder holder;
        DataRecord record;
        String status;
        if (view == null) {
            view = this.inflater.inflate(R.layout.market_summary_main_item,
                    viewgroup, false);
            holder = new MarketSummaryHolder();
            holder.marketTitle = (TextView) view.findViewById(R.id.market_title);
            holder.volume = (TextView) view.findViewById(R.id.volume);
            holder.value = (TextView) view.findViewById(R.id.value);
            holder.trans = (TextView) view.findViewById(R.id.trans);
            holder.buyRate = (TextView) view.findViewById(R.id.buyRate);
            holder.mktCap = (TextView) view.findViewById(R.id.mktCap);
            holder.total = (TextView) view.findViewById(R.id.total);
            holder.upValue = (TextView) view.findViewById(R.id.lblUpVal);
            holder.downValue = (TextView) view.findViewById(R.id.lblDownVal);
            holder.unchangedValue = (TextView) view.findViewById(R.id.lblUnchangeVal);
            holder.untradeValue = (TextView) view.findViewById(R.id.lblUnTradeVal);
            holder.suspendValue = (TextView) view.findViewById(R.id.lblSupsendVal);
            holder.downLayout = (LinearLayout) view.findViewById(R.id.marketDown);
            holder.upLayout = (LinearLayout) view.findViewById(R.id.marketUp);
            holder.unchangedLayout = (LinearLayout) view.findViewById(R.id.marketUnchanged);
            holder.untradeLayout = (LinearLayout) view.findViewById(R.id.marketUntrade);
            holder.suspendLayout = (LinearLayout) view.findViewById(R.id.marketSuspend);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
            holder.topContainer = (RelativeLayout) view.findViewById(R.id.top_container);

            // The holder is stored in the view's tag; a recycled view skips inflation and reuses
            // it.
            view.setTag(holder);
        } else {
            holder = (MarketSummaryHolder) view.getTag();
        }
        
        ((GradientDrawable) holder.topContainer.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.market_item_background));
        ((GradientDrawable) holder.bottomLayout.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.list_item_color));

        // The status string is parsed as an int for the title colour, and a non-numeric value
        // throws NumberFormatException.
        record = items.get(position);
        status = record.getString("6");
        holder.marketTitle.setTextColor(AndroidUtils.getStatusTextColor(
                view.getContext(), Integer.parseInt(status)));

        holder.marketTitle.setText(record.getString("265"));
        // Volume and value use abbreviated formatting with zero decimals, while most other fields
        // are shown as raw strings.
        holder.volume.setText(NumberFormatter.formatAbbreviatedDecimals(
                record.getString("211"), 0));
        holder.value.setText(NumberFormatter.formatAbbreviatedDecimals(
                record.getString("221"), 0));
        holder.trans.setText(record.getString("222"));
        holder.buyRate.setText(NumberFormatter.formatRoundedPercent(record
                .getString("223")));
        holder.mktCap.setText(record.getString("224"));
        holder.total.setText(record.getString("999888"));
        holder.upValue.setText(record.getString("214"));
        holder.downValue.setText(record.getString("215"));
        holder.unchangedValue.setText(record.getString("216"));
        holder.untradeValue.setText(record.getString("217"));
        holder.suspendValue.setText(record.getString("219"));

        // The rounded percent text is split on "%" and its first part is parsed as an int for the
        // colour, so formatted text "12%" gives 12. Text with a decimal point, or with no digits
        // before the sign, makes parseInt throw.
        String[] perText = NumberFormatter.formatRoundedPercent(
                record.getString("223")).split("%");
        holder.buyRate.setTextColor(AndroidUtils.getChangeTextColor(
                this.context, Integer.parseInt(perText[0])));

        // Action codes per area are up 0, down 1, unchanged 2, untraded 3 and suspended 4; the
        // listeners are recreated on each bind with the current position.
        holder.upLayout.setOnClickListener(new MarketUpClickListener(this,
                position));
        holder.downLayout.setOnClickListener(new MarketDownClickListener(this,
                position));
        holder.unchangedLayout
                .setOnClickListener(new MarketUnchangedClickListener(this,
                        position));
        holder.untradeLayout
                .setOnClickListener(new MarketUntradeClickListener(this,
                        position));
        holder.suspendLayout
                .setOnClickListener(new MarketSuspendClickListener(this,
                        position));
        return view;
    }

	/**
	 * Has no body; clicks are handled by the per-area listeners set in getView.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
