/*
 * Lists stock search results with one checkbox per row and tracks which rows are checked.
 * checkedStates holds one Boolean per quote and is built by resetCheckedStates. getView binds the
 * name, code and checkbox, and attaches fresh listeners for the row's position.
 * CheckBoxClickListener writes clicks back into checkedStates, ItemClickListener2 passes row taps
 * to rowClickListener, and getSelectedCodes reads the checked codes out.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {
    /**
     * Parallel to quotes by index. If quotes changes size without a call to resetCheckedStates,
     * getView's lookup by position can go out of range.
     */
    public List<Boolean> checkedStates;
    /**
     * Read by CheckBoxClickListener. While it is true, each checkbox click first clears every
     * check.
     */
    boolean needsReset = false;
    private Context context;
    private LayoutInflater inflater;
    public OnRowClickListener rowClickListener;
    public List<StockInfo> quotes;

    public SearchResultAdapter(Context context, LayoutInflater inflater, List<StockInfo> quotes) {
        this.context = context;
        this.quotes = quotes;
        this.inflater = inflater;
        resetCheckedStates();
    }

    /**
     * Builds a new list, all false, sized to the current quotes count, rather than clearing the
     * old one.
     */
    public final void resetCheckedStates() {
        this.checkedStates = new ArrayList<>();
        for (int i = 0; i < quotes.size(); i++) {
            this.checkedStates.add(false);
        }
    }

    /**
     * Codes of the checked rows, in list order.
     */
    public final List<String> getSelectedCodes() {
        List<String> codes = new ArrayList<>();
        // Bounding by both sizes stops a length mismatch from throwing, and entries past the
        // shorter list are ignored.
        for (int i = 0; i < quotes.size() && i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                codes.add(quotes.get(i).code);
            }
        }
        return codes;
    }

    @Override
    public final int getCount() {
        return quotes.size();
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
        SearchResultViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_item, parent, false);
            holder = new SearchResultViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.stkName);
            holder.codeView = (TextView) convertView.findViewById(R.id.stkCode);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.btnCheck);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }

        // New listeners are set on every bind because a recycled row view may now stand for a
        // different position.
        convertView.setOnClickListener(new ItemClickListener2(this, position));

        holder.checkBox.setTag(position);
        // The tick comes from checkedStates and not from the recycled checkbox, so a reused view
        // shows this row's state.
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position));

        StockInfo item = quotes.get(position);
        holder.nameView.setText(item.name);
        holder.codeView.setText(item.code);

        // A valid suspend code gives both texts the suspended colour. Otherwise boardCode picks
        // the colour and must be numeric text, or Integer.parseInt throws.
        if (CodeValidator.isValidCode(item.suspendCode)) {
            holder.codeView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
            holder.nameView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
        } else {
            holder.nameView.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(item.boardCode)));
            holder.codeView.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(item.boardCode)));
        }

        return convertView;
    }
}
