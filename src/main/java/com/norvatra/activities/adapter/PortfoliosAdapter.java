/*
 * Renders portfolio holdings in recycled rows, each a String[] indexed by PortfoliosFragment
 * column constants. setRows copies the given rows into the adapter's own list. getView fills a
 * cached PortfoliosViewHolder, colors the name by status or suspend code, shows the last price and
 * colors gain or loss by sign. lastPrices keeps the last price seen per COL_ID value across calls,
 * so a changed price plays a slide-down animation when the row is bound again.
 */
package com.norvatra.activities.adapter;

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
import com.norvatra.activities.fragment.PortfoliosFragment;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PortfoliosAdapter extends BaseAdapter {
  private Context context;
  /**
   * Stays null until setRows is first called, so getCount needs setRows to have run.
   */
  private List<String[]> rows;
  /**
   * Keyed by each row's COL_ID value; it outlives view recycling, so price changes can be detected
   * between binds.
   */
  private Map<String, String> lastPrices;

  public PortfoliosAdapter(final Context context) {
    lastPrices = new HashMap<>();

    this.context = context;
  }

  /**
   * Copies the elements into its own list, so later edits to the argument don't show; no observers
   * are notified here.
   */
  public void setRows(final List<String[]> rows) {
    if (this.rows == null) {
      this.rows = new ArrayList<>();
    } else {
      this.rows.clear();
    }

    this.rows.addAll(rows);
  }

  @Override public int getCount() {
    return rows.size();
  }

  @Override public Object getItem(final int i) {
    return null;
  }

  @Override public long getItemId(final int i) {
    return 0;
  }

  @Override public View getView(final int position, View convertView, final ViewGroup parent) {
    PortfoliosViewHolder holder;
    final String[] row = rows.get(position);

    if (null == convertView) {
      holder = new PortfoliosViewHolder(this);
      LayoutInflater li = LayoutInflater.from(context);
      View row_ = li.inflate(R.layout.portfolios_list_item, parent, false);

      holder.name = (TextView) row_.findViewById(R.id.portfolios_list_item_name);
      holder.avgPrice = (TextView) row_.findViewById(R.id.avg_price);
      holder.qtyOnHand = (TextView) row_.findViewById(R.id.qty_on_hand);
      holder.lastPrice = (TextView) row_.findViewById(R.id.last_price);
      holder.uplPrice = (TextView) row_.findViewById(R.id.portfolio_list_item_upl_price);
      holder.uplRate = (TextView) row_.findViewById(R.id.portfolio_list_item_upl_rate);

      row_.setTag(holder);
      convertView = row_;
    } else {
      holder = (PortfoliosViewHolder) convertView.getTag();
    }

    holder.name.setText(row[PortfoliosFragment.COL_SYMBOL]);

    // A non-empty COL_COST is parsed as an int status for the color; an empty or null value falls
    // back to the suspended color.
    if (null != row[PortfoliosFragment.COL_COST] && !row[PortfoliosFragment.COL_COST].equals("")) {
      holder.name.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(row[PortfoliosFragment.COL_COST])));
    } else {
      holder.name.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
    }

    holder.avgPrice.setText(row[PortfoliosFragment.COL_PRICE]);
    String qty = NumberFormatter.formatGroupedString(row[PortfoliosFragment.COL_DIGITS]);
    holder.qtyOnHand.setText(qty);

    // Animate price
    float current_price_value = 0.0F;

    // Trace: a first bind with COL_CHANGE "12.50" stores it, a later "12.60" differs, is stored
    // and animates for 500 ms, and "12.60" again does nothing. An empty or "0.000" COL_CHANGE on
    // the first bind stores COL_EXTRA instead; if that is empty, this branch is skipped on the
    // next bind too.
    if (null != lastPrices.get(row[PortfoliosFragment.COL_ID]) && lastPrices.get(row[PortfoliosFragment.COL_ID]).length() > 0) {

      String previous_price = lastPrices.get(row[PortfoliosFragment.COL_ID]);
      String price_value = row[PortfoliosFragment.COL_CHANGE];

      if (!row[PortfoliosFragment.COL_CHANGE].equals("") && !row[PortfoliosFragment.COL_CHANGE].equals("0.000")) {
        current_price_value = Float.parseFloat(previous_price);
        float new_price_value = Float.parseFloat(price_value);

        if (current_price_value != new_price_value) {
          lastPrices.put(row[PortfoliosFragment.COL_ID], row[PortfoliosFragment.COL_CHANGE]);

          final Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_slide_down);
          anim.setDuration(500);
          holder.lastPrice.startAnimation(anim);
        }
      }
    } else {
      if (!row[PortfoliosFragment.COL_CHANGE].equals("") && !row[PortfoliosFragment.COL_CHANGE].equals("0.000")) {
        lastPrices.put(row[PortfoliosFragment.COL_ID], row[PortfoliosFragment.COL_CHANGE]);
      } else {
        lastPrices.put(row[PortfoliosFragment.COL_ID], row[PortfoliosFragment.COL_EXTRA]);
      }
    }

    // The shown price falls back to COL_EXTRA when COL_CHANGE is empty.
    if (!row[PortfoliosFragment.COL_CHANGE].equals("")) {
        holder.lastPrice.setText(row[PortfoliosFragment.COL_CHANGE]);
    } else {
      holder.lastPrice.setText(row[PortfoliosFragment.COL_EXTRA]);
    }

    holder.uplPrice.setText(row[PortfoliosFragment.COL_CHANGE_PCT]);
    holder.uplRate.setText(row[PortfoliosFragment.COL_QUANTITY]);

    // "+" is tested first, so a value holding both signs counts as up; no sign means unchanged.
    if (row[PortfoliosFragment.COL_QUANTITY].contains("+")) {
      holder.uplPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
      holder.uplRate.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
    } else if (row[PortfoliosFragment.COL_QUANTITY].contains("-")) {
      holder.uplPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
      holder.uplRate.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
    } else {
      holder.uplPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
      holder.uplRate.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
    }

    // A zero or empty COL_CHANGE_PCT overrides the texts and colors just set.
    if (row[PortfoliosFragment.COL_CHANGE_PCT].equals("0") || row[PortfoliosFragment.COL_CHANGE_PCT].equals("")) {
      holder.uplPrice.setText("0.00");
      holder.uplRate.setText("0.00%");

      holder.uplPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
      holder.uplRate.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
    }

    // Overrides the name color set above when index 10 holds a valid code.
    if (CodeValidator.isValidCode(row[10])) {
       holder.name.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
     }

    // Colors the price against COL_LAST: e.g. a change of 12.60 over a last of 12.50 is up, a
    // lower change is down, and an equal one is unchanged. A COL_CHANGE that parses to zero, such
    // as "0.000", shows COL_EXTRA instead in the unchanged color.
    if (!row[PortfoliosFragment.COL_CHANGE].equals("")) {
      double changeValue = Double.parseDouble(row[PortfoliosFragment.COL_CHANGE]);

      if (changeValue != 0) {

    	  if (row[PortfoliosFragment.COL_CHANGE] != null && row[PortfoliosFragment.COL_CHANGE].length()>0 && row[PortfoliosFragment.COL_LAST] != null && row[PortfoliosFragment.COL_LAST].length()>0) {

    		double c = Double.parseDouble(row[PortfoliosFragment.COL_CHANGE]);
    		double l = Double.parseDouble(row[PortfoliosFragment.COL_LAST]);

    		if (c != l) {
    		  if (c > l) {
    		    holder.lastPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
    		  } else {
    		    holder.lastPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
    		  }
    		} else {
    	  	  holder.lastPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
    	    }
    	  }
      } else {
        if (null != row[PortfoliosFragment.COL_EXTRA] && !row[PortfoliosFragment.COL_EXTRA].equals("")) {
          holder.lastPrice.setText(row[PortfoliosFragment.COL_EXTRA]);
        }

        holder.lastPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
      }
    } else {
      if (null != row[PortfoliosFragment.COL_EXTRA] && !row[PortfoliosFragment.COL_EXTRA].equals("")) {
        holder.lastPrice.setText(row[PortfoliosFragment.COL_EXTRA]);
      }

      holder.lastPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
    }

    // A zero COL_DIGITS forces the unchanged color last; the value must be a plain integer or
    // parseInt throws.
    if (Integer.parseInt(row[PortfoliosFragment.COL_DIGITS]) == 0) {
      holder.lastPrice.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));
    }

    return convertView;
  }
}
