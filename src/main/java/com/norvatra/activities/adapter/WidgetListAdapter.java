/*
 * Shows widget rows, each a String array, in widget_item views. Element 4 chooses one of three
 * layouts, favorite, vieworders or portfolio, by comparison with string resources. replaceRows and
 * setRowsIfPresent replace all rows. mergeRows matches rows on the code in element 6, sorts them
 * by name and keeps the first five. For favorites, lastPrices remembers element 2 per code, and a
 * different price on rebind animates the price and change cells and notifies the
 * DataChangeCallback.
 */
package com.norvatra.activities.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WidgetListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Last shown price, element 2, per code in element 6; written only for favorite rows.
     */
    public Map<String,String> lastPrices;
    /**
     * One slide-down animation per code, created on that code's first price change and reused on
     * later changes.
     */
    public Map<String,Animation> animations;
    private Animation slideAnimation = null;


    /**
     * The setters copy the given rows into this list instead of keeping the caller's list.
     */
    List<String[]> rows;
    private DataChangeCallback listener;

    public WidgetListAdapter(final LayoutInflater inflater, final Context context, DataChangeCallback listener) {
        super();
        this.inflater = inflater;
        this.context = context;
        this.listener = listener;
        lastPrices = new HashMap<String,String>();
        animations = new HashMap<String, Animation>();
    }

    /**
     * Unlike setRowsIfPresent, this does not check for null, so a null argument reaches addAll,
     * which throws NullPointerException.
     */
    public final void replaceRows(List<String[]> rowData) {
        if(rows!=null) {
            rows.clear();
        }else {
            rows = new ArrayList<String[]>();
        }
        rows.addAll(rowData);

        this.notifyDataSetChanged();
    }

    /**
     * A null argument keeps the current rows but still notifies the list.
     */
    public final void setRowsIfPresent(List<String[]> rowData) {
        if(rowData!=null) {
            if(rows!=null) {
                rows.clear();
            }else {
                rows = new ArrayList<String[]>();
            }
            rows.addAll(rowData);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Example: rows A (code 1) and C (code 3) merged with B (code 2) and C2 (code 3) give C
     * replaced by C2 and B appended, then sorted by name to A, B, C2.
     */
    public final void mergeRows(List<String[]> rowData) {
        if(rows!=null) {
            if(rowData != null) {
                for(int o=0; o<rowData.size(); o++) {
                    String[] newRow = rowData.get(o);
                    boolean isSameCode = false;
                    for(int i=0; i<rows.size(); i++) {
                        String[] oldRow = rows.get(i);
                        // The scan continues after a match, so every existing row with that code
                        // is replaced by the same new row.
                        if (newRow[6].equals(oldRow[6])) {
                            rows.set(i, newRow);
                            isSameCode = true;
                        }
                    }
                    if(!isSameCode) {
                        rows.add(newRow);
                    }
                }

                // Sorting happens before trimming, so the five rows kept are the first five by
                // name; with seven rows, diff is 2 and the last two are removed.
                Collections.sort(rows, new NameComparator(this));

                if(rows.size()>5) {
                    int diff = rows.size()-5;
                    for(int i=0; i<diff; i++) {
                        rows.remove(rows.size()-1);
                    }
                }

            }
        }else {
            // The first merge into an empty adapter copies the rows unsorted and keeps the first
            // five in the given order.
            if(rowData!=null) {
                rows = new ArrayList<String[]>();
                rows.addAll(rowData);

                if(rows.size()>5) {
                    int diff = rows.size()-5;
                    for(int i=0; i<diff; i++) {
                        rows.remove(rows.size()-1);
                    }
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Rows stay null until one of the setters runs and count as empty until then.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @TargetApi(16)
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        WidgetViewHolder holder;
        // A new view is inflated once and keeps its holder in the tag; a recycled view reuses its
        // tagged holder.
        if (view == null) {
            view = inflater.inflate(R.layout.widget_item, parent, false);
            holder = new WidgetViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.h1row1);
            holder.priceText = (TextView) view.findViewById(R.id.h2row1);
            holder.changeText = (TextView) view.findViewById(R.id.h3row1);
            view.setTag(holder);
        } else {
            holder = (WidgetViewHolder) view.getTag();
        }
        String[] rowData = rows.get(position);
        // Rows whose element 4 matches none of the three type strings are not bound here.
        if(rowData[4].equals(context.getString(R.string.type_favorite))) {
            holder.nameText.setText(rowData[0]);

            // The first bind of a code only records its price; later binds compare as floats, so
            // "12.30" after "12.3" counts as unchanged, while "12.4" stores the new string,
            // notifies the listener and animates.
            if(lastPrices.get(rowData[6])!=null) {
                String prev_price = lastPrices.get(rowData[6]);
                String curr_price = rowData[2];

                float prev_prc = Float.parseFloat(prev_price);
                float curr_prc = Float.parseFloat(curr_price);
                if (curr_prc != prev_prc) {
                    lastPrices.put(rowData[6], rowData[2]);
                    if(listener!=null) {
                        listener.onDataChanged();
                    }

                    Animation animation;
                    // The cached animation for the code is reused; a new one is loaded with a 500
                    // ms duration only the first time.
                    if(animations.get(rowData[6])!=null) {
                        animation = animations.get(rowData[6]);
                    }else {
                        animation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_down);
                        animation.setDuration(500);
                        animations.put(rowData[6], animation);
                    }
                    holder.priceText.startAnimation(animation);
                    holder.changeText.startAnimation(animation);


                    holder.priceText.setText(rowData[2]);
                    holder.changeText.setText(rowData[3]);
                }else {
                    holder.priceText.setText(rowData[2]);
                    holder.changeText.setText(rowData[3]);
                }
            }else {
                lastPrices.put(rowData[6], rowData[2]);
                holder.priceText.setText(rowData[2]);
                holder.changeText.setText(rowData[3]);
            }
            // Element 1 is parsed as an int status code, and element 7 passing CodeValidator
            // replaces that colour with the suspended colour.
            holder.nameText.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(rowData[1])));
            if (CodeValidator.isValidCode(rowData[7])) {
                holder.nameText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
            }

            // A price of "0.000" means the price cell shows element 8, or "-" when that is also
            // "0.000", and the change cell shows "-", all in the unchanged colour; otherwise the
            // sign of the integer in element 5 chooses the colour.
            if(!rowData[2].equals("0.000")) {
                // color by the sign of rowData[5]
                if (Integer.parseInt(rowData[5]) < 0) {
                    holder.priceText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                    holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                }
                else if (Integer.parseInt(rowData[5]) > 0) {
                    holder.priceText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                    holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                }
                else {
                    holder.priceText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                    holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));

                }
            }else {
                if(!rowData[8].equals("0.000")) {
                    holder.priceText.setText(rowData[8]);
                }else {
                    holder.priceText.setText("-");
                }
                holder.priceText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                holder.changeText.setText("-");
            }
            if (holder.changeText.getText().equals("-")) {
                holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
            }

        }else if(rowData[4].equals(context.getString(R.string.type_vieworders))) {
            holder.nameText.setText(rowData[0]);
            String strPrice = rowData[2];
            // Vieworders rows group the digits of element 2 through
            // NumberFormatter.formatGroupedString and track no price changes.
            strPrice = NumberFormatter.formatGroupedString(strPrice);
            holder.priceText.setText(strPrice);
            holder.changeText.setText(rowData[3]);
            holder.nameText.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(rowData[1])));
        }else if(rowData[4].equals(context.getString(R.string.type_portfolio))) {

            holder.nameText.setText(rowData[0]);
            holder.priceText.setText(rowData[2]);
            holder.changeText.setText(rowData[3]);

            // In portfolio rows, an empty status shows the suspended colour, and element 6, unlike
            // element 7 in favorites, is the value checked by CodeValidator.
            if(!rowData[1].equals("")) {
                holder.nameText.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(rowData[1])));
            }else {
                holder.nameText.setTextColor(AndroidUtils.resolveAttrData(context,R.attr.supended_text_color));
            }
            if(!rowData[6].equals("")) {
                // change color of suspended item
                if (CodeValidator.isValidCode(rowData[6])) {
                    holder.nameText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
                }
            }

            // Null or empty change text leaves the colour unset; other text must start with a
            // digit or "+", since any other first character reaches Integer.parseInt and throws.
            if(rowData[3] != null) {
                if (!rowData[3].equals("")) {
                    // Any "-" means down. Otherwise a leading "+" or a leading digit other than 0
                    // means up, so "+0.50" and "1.2%" are up and "0.00" is unchanged.
                    if (rowData[3].contains("-")) {
                        holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                    } else if (rowData[3].startsWith("+") || Integer.parseInt(rowData[3].substring(0, 1)) != 0) {
                        holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                    } else {
                        holder.changeText.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                    }
                }
            }
        }

        return view;
    }


}
