/*
 * Shows order statuses in recycled rows, reading from the public statuses list that callers assign
 * directly. getView inflates each row once and caches its views in an OrderStatusViewHolder2 tag.
 * It then colors the stock by its status and suspend code, and maps the raw status text to a
 * display string. Finally it marks the row as buy or sell and rewrites the last update time in
 * 12-hour form.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.List;

public final class OrderStatusAdapter2 extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;

  /**
   * Assigned directly with no refresh call here; null counts as zero rows.
   */
  public List<OrderStatusModel> statuses;

  public OrderStatusAdapter2(final Context context, final LayoutInflater inf) {
    inflater = inf;
    this.context = context;
  }

  @Override public int getCount() {
    return statuses != null ? statuses.size() : 0;
  }

  @Override public Object getItem(final int i) {
    return null;
  }

  @Override public long getItemId(final int i) {
    return 0;
  }

  @Override public View getView(final int position, final View convertView, final ViewGroup parent) {
    View row = convertView;
    OrderStatusViewHolder2 holder;
    OrderStatusModel orderStatus = statuses.get(position);

    if (null == row) {
      row = inflater.inflate(R.layout.order_status_list_item, parent, false);

      holder = new OrderStatusViewHolder2(this);
      holder.stockName = (TextView) row.findViewById(R.id.order_status_list_item_stock_name);
      holder.stockCode = (TextView) row.findViewById(R.id.order_status_list_item_stock_code);
      holder.price = (TextView) row.findViewById(R.id.order_status_list_item_price);
      holder.qty = (TextView) row.findViewById(R.id.order_status_list_item_qty);
      holder.matchedQty = (TextView) row.findViewById(R.id.order_status_list_item_matched_qty);
      holder.status = (TextView) row.findViewById(R.id.order_status_list_item_status);
      holder.buySellIndicator = row.findViewById(R.id.order_status_list_item_buy_sell_indicator);
      holder.buySellText = (TextView) row.findViewById(R.id.order_status_list_item_buy_sell_indicator_text);
      holder.lastUpdateTime = (TextView) row.findViewById(R.id.order_status_list_item_last_update_time);
      holder.entryTime = (TextView) row.findViewById(R.id.order_status_list_item_entry_time);

      row.setTag(holder);
    } else {
      holder = (OrderStatusViewHolder2) row.getTag();
    }

    holder.stockName.setText(orderStatus.stockName);
    holder.stockCode.setText(orderStatus.stockCode);

    // stockStatus must parse as an int or binding throws; the suspend check below can override
    // this color.
    holder.stockName.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(orderStatus.stockStatus)));
    holder.stockCode.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(orderStatus.stockStatus)));

    // Suspended stocks are shown in their own color
    if (null != orderStatus.suspendCode && CodeValidator.isValidCode(orderStatus.suspendCode)) {
      holder.stockName.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
      holder.stockCode.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.supended_text_color));
    }

    holder.price.setText(orderStatus.price);

    String qty = NumberFormatter.formatGroupedDecimals(orderStatus.quantity, 0);
    holder.qty.setText(qty);

    // Always cleared, so a recycled row never keeps an old matched quantity.
    holder.matchedQty.setText("");

    String status = orderStatus.status;

    // The first matching test wins: partial and reduced match anywhere in the text, the other four
    // only as the whole text; anything else is shown unchanged.
    if (status.contains(context.getString(R.string.odr_partial_matched))) {
      status = context.getString(R.string.partial_matched);
    } else if (status.contains(context.getString(R.string.odr_reduced))) {
      status = context.getString(R.string.reduced);
    } else if (status.equals(context.getString(R.string.odr_all_matched))) {
      status = context.getString(R.string.all_matched);
    } else if (status.equals(context.getString(R.string.odr_cancelled_rejected))) {
      status = context.getString(R.string.cancel_rejected);
    } else if (status.equals(context.getString(R.string.odr_modify_rejected))) {
      status = context.getString(R.string.modify_rejected);
    } else if (status.equals(context.getString(R.string.odr_amend_rejected))) {
      status = context.getString(R.string.amend_rejected);
    }

    // Periods are stripped from the mapped text unless the raw status holds the partial-matched
    // marker, e.g. "Queued." becomes "Queued".
    if (!orderStatus.status.contains(context.getString(R.string.odr_partial_matched)) && status.contains(".")) {
      status = status.replace(".", "");
    }

    holder.status.setText(status);

    // Only a side of exactly "B" shows as a buy; any other value shows "S".
    if (orderStatus.side.equals("B")) {
      holder.buySellIndicator.setBackgroundColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
      holder.buySellText.setText("B");
    } else {
      holder.buySellIndicator.setBackgroundColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
      holder.buySellText.setText("S");
    }

    // Convert the 24-hour time to a 12-hour time with AM/PM
    String[] time = orderStatus.lastUpdateTime.split(":");
    // Expects hh:mm:ss, and fewer than three parts throws. E.g. "14:05:09" gives "02:05:09 PM",
    // "12:30:00" gives "12:30:00 PM", and "00:15:00" stays "00:15:00 AM".
    String amPm = "AM";

    if (Integer.parseInt(time[0]) >= 12) {
      if (Integer.parseInt(time[0]) > 12) {
        time[0] = String.valueOf(Integer.parseInt(time[0]) - 12);
      } else {
        time[0] = String.valueOf(Integer.parseInt(time[0]));
      }

      amPm = "PM";
    } else {
      // Parsing and converting back drops a leading zero, e.g. "09" becomes "9", ready for the
      // padding below.
      time[0] = String.valueOf(Integer.parseInt(time[0]));
    }

    // Pads one-digit hours back to two digits, e.g. 9 becomes "09".
    if (Integer.parseInt(time[0]) < 10) {
      time[0] = "0" + time[0];
    }

    holder.lastUpdateTime.setText(time[0] + ":" + time[1] + ":" + time[2] + " " + amPm);

    return row;
  }
}
