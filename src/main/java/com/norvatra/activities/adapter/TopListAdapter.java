/*
 * Binds ranked rows into top_list_item views through TopListViewHolder; each row is a map from the
 * keys H1, H1I, H2, H2I, H3 and HM to string arrays. Name colours come from the status code in
 * HM[0], a CodeValidator check and H1I. H2I[0] chooses the mode: "1" colours the H2 cells by the
 * sign of the change and the H3 cells by buy or sell and by percentage, while "2" compares both H2
 * prices against a reference built from HM[1]. In mode "1", previousPrices remembers the last
 * H2[0] per HM[2] key, so a changed price starts a slide-down animation that
 * ClearAnimationListener later clears. setData empties that memory whenever rows are replaced.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TopListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Last shown H2[0] string per HM[2] key; written only for rows whose H2I[0] is "1".
     */
    public Map<String,String> previousPrices;

    public List<Map<String, String[]>> rows;

    /**
     * Holder of the row bound most recently; getView overwrites it on every call and
     * ClearAnimationListener reads it when an animation ends.
     */
    TopListViewHolder holder;

    public TopListAdapter(Context context) {
        this.context = context;
        previousPrices = new HashMap<String,String>();
    }



    /**
     * Clearing the remembered prices means the first bind of each key after new data records its
     * price without animating.
     */
    public final void setData(List<Map<String, String[]>> rows) {
        if(previousPrices.size()>0) {
            previousPrices.clear();
        }
        this.rows = rows;
    }

    @Override
    public final int getCount() {
        // Rows stay null until setData is called and count as empty until then.
        return rows != null ? rows.size() : 0;
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        // Each new view is inflated once and keeps its holder in the tag; a recycled view supplies
        // its tagged holder instead.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.top_list_item, parent, false);
            holder = new TopListViewHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (TopListViewHolder) view.getTag();
        }

        // Every position reported by getCount is bound.
        if (position < getCount()) {
            holder.number.setText("0");
            // All six keys must be present and their arrays long enough: H1 and H2 need two
            // elements, H3 three in mode "1", and HM needs index 2 in mode "1" and index 1 in mode
            // "2".
            Map<String, String[]> rowData = rows.get(position);
            String[] arr_h1 = rowData.get("H1");
            String[] arr_h1_info = rowData.get("H1I");
            String[] arr_h2 = rowData.get("H2");
            String[] arr_h3 = rowData.get("H3");
            String[] arr_h2_info = rowData.get("H2I");
            String[] arr_hm = rowData.get("HM");

            holder.h1Row1.setText(arr_h1[0]);
            holder.h1Row2.setText(arr_h1[1]);

            // The rank is 1-based, so position 0 shows "1.".
            int num = position + 1;
            String no = String.valueOf(num)+".";
            holder.number.setText(no);
            // HM[0] is parsed as an int status code, so a non-numeric value throws
            // NumberFormatException.
            holder.h1Row1.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(arr_hm[0])));
            holder.h1Row2.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(arr_hm[0])));
            // An optional third H1 element that passes CodeValidator replaces the status colour
            // with the suspended colour on both name cells.
            if(arr_h1.length==3) {
                // change color of suspended item
                if (CodeValidator.isValidCode(arr_h1[2])) {
                    holder.h1Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
                    holder.h1Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
                }
            }

            // Applied after the suspended colour, so when H1I[0] is "2" the second name cell
            // always shows the volume colour.
            if(arr_h1_info[0].equals("2")) {
                holder.h1Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.vol_text_color));
            }


            // animate the H2 cells when the price for this HM[2] key has changed
            if(arr_h2_info[0].equals("1")) {
                // The first bind of a key only records its price; later binds animate only when
                // the price differs, e.g. a stored "10.5" followed by "10.6" animates and stores
                // "10.6".
                if(previousPrices.get(arr_hm[2])!=null) {
                    String prev_price = previousPrices.get(arr_hm[2]);
                    String curr_price = arr_h2[0];

                    // Prices are compared as floats, so "10.50" after "10.5" counts as unchanged
                    // and the stored string stays "10.5".
                    float prev_prc = Float.parseFloat(prev_price);
                    float curr_prc = Float.parseFloat(curr_price);
                    if (curr_prc == prev_prc) {
                        holder.h2Row1.setText(arr_h2[0]);
                        holder.h2Row2.setText(arr_h2[1]);
                    } else {
                        previousPrices.put(arr_hm[2], curr_price);
                        // A fresh animation is loaded for each change and shared by both H2 cells;
                        // its 500 ms duration replaces the one from the resource.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_down);
                        animation.setDuration(500);
                        animation.setAnimationListener(new ClearAnimationListener(this));
                        holder.h2Row1.startAnimation(animation);
                        holder.h2Row2.startAnimation(animation);

                        holder.h2Row1.setText(arr_h2[0]);
                        holder.h2Row2.setText(arr_h2[1]);
                    }
                }else {
                    previousPrices.put(arr_hm[2], arr_h2[0]);
                    holder.h2Row1.setText(arr_h2[0]);
                    holder.h2Row2.setText(arr_h2[1]);
                }
            }else {
                holder.h2Row1.setText(arr_h2[0]);
                holder.h2Row2.setText(arr_h2[1]);
            }


            holder.h3Row1.setText(arr_h3[0]);
            holder.h3Row2.setText(arr_h3[1]);

            // In mode "1", a "+" anywhere in H2[1] means up, while "-" means down only when the
            // text is longer than one character, so a lone "-" gets the unchanged colour.
            if (arr_h2_info[0].equals("1")) {
                // color by the sign of the change in arr_h2[1]
                if (arr_h2[1].contains("+")) {
                    holder.h2Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                    holder.h2Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else if (arr_h2[1].contains("-") && (arr_h2[1].length() > 1)) {
                    holder.h2Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                    holder.h2Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    holder.h2Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                    holder.h2Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                }

                // buy or sell
                if (String.valueOf(arr_h3[2]).equals("B")) {
                    holder.h3Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else if (String.valueOf(arr_h3[2]).equals("S")) {
                    holder.h3Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    // Anything other than "B" or "S" in H3[2], including a null element, which
                    // String.valueOf turns into "null", gets the ace colour.
                    holder.h3Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.ace_text_color));
                }

                // percentage before the '%' sign
                String[] s = arr_h3[1].split("%");
                // Only the text before the first "%" is parsed, so "60%" gives up, "30%" gives
                // down and "0%" gives the non-selected colour; a decimal such as "55.5%" throws
                // NumberFormatException.
                int div = Integer.parseInt(s[0]);
                if (div >= 51) {
                    holder.h3Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else if (0 < div && div < 51) {
                    holder.h3Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    holder.h3Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.non_selected_color_light));
                }

            } else if (arr_h2_info[0].equals("2")) {
                // both H2 values are compared against the price formatted from HM[1]
                String temp = NumberFormatter.formatThousandths(Integer.parseInt(arr_hm[1]));
                // The reference price comes from formatting HM[1] with
                // NumberFormatter.formatThousandths and parsing the result; each H2 value above it
                // is up, below it is down unless it is zero, and equal or zero is unchanged.
                double pri_t = Double.parseDouble(temp);
                double pri_n = Double.parseDouble(arr_h2[0]);
                double pri_l = Double.parseDouble(arr_h2[1]);
                if (pri_n > pri_t) {
                    holder.h2Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else if ((pri_n < pri_t) && (pri_n != 0)) {
                    holder.h2Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    holder.h2Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                }

                if (pri_l > pri_t) {
                    holder.h2Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
                } else if ((pri_l < pri_t) && (pri_l != 0)) {
                    holder.h2Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
                } else {
                    holder.h2Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
                }

                // set h31 h32 color to vol color
                holder.h3Row1.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.vol_text_color));
                holder.h3Row2.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.vol_text_color));
            }
        }

        return view;
    }


}
