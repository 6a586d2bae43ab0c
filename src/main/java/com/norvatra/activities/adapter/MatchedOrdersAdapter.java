/*
 * Binds OrderSummary records to recycled matched-order rows. setOrders swaps in the list and
 * refreshes the view. getView inflates each row once and caches its views in a
 * MatchedOrdersViewHolder tag. It then fills in the order's text, an average price, the summed
 * item quantity and a buy or sell marker.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.OrderSummary;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public final class MatchedOrdersAdapter extends BaseAdapter {
  private List<OrderSummary> orders;
  private Context context;
  private LayoutInflater inflater;

  public MatchedOrdersAdapter(final Context context, final LayoutInflater inf) {
    orders = new ArrayList<>();
    inflater = inf;
    this.context = context;
  }

  /**
   * Stores the given list itself, not a copy, so later changes to it appear on the next redraw; a
   * null list makes getCount throw.
   */
  public void setOrders(final List<OrderSummary> orders) {
    this.orders = orders;

    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return orders.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    MatchedOrdersViewHolder holder;
    OrderSummary order = orders.get(position);

    // Only a new row is inflated; a recycled one reuses the holder in its tag, so each field below
    // is set again on every call.
    if (null == row) {
      row = inflater.inflate(R.layout.order_status_matched_list_item, parent, false);

      holder = new MatchedOrdersViewHolder(this);
      holder.stockName = (TextView) row.findViewById(R.id.order_status_matched_list_item_stock_name);
      holder.stockCode = (TextView) row.findViewById(R.id.order_status_matched_list_item_stock_code);
      holder.avgPrice = (TextView) row.findViewById(R.id.order_status_matched_list_item_avg_price);
      holder.qty = (TextView) row.findViewById(R.id.order_status_matched_list_item_qty);
      holder.buySellIndicator = row.findViewById(R.id.order_status_matched_list_item_buy_sell_indicator);
      holder.buySellText = (TextView) row.findViewById(R.id.order_status_matched_list_item_buy_sell_indicator_text);
      holder.matchedAmount = (TextView) row.findViewById(R.id.order_status_matched_list_item_matched_amount);
      holder.matchedQty = (TextView) row.findViewById(R.id.order_status_matched_list_item_matched_qty);

      row.setTag(holder);
    } else {
      holder = (MatchedOrdersViewHolder) row.getTag();
    }

    holder.stockName.setText(order.orderDate);
    holder.stockCode.setText(order.orderNo);

    // remark must parse as an int, or Integer.parseInt throws NumberFormatException and the row
    // fails to bind.
    holder.stockName.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(order.remark)));
    holder.stockCode.setTextColor(AndroidUtils.getStatusTextColor(context, Integer.parseInt(order.remark)));

    // Average price is total amount over total quantity, e.g. "1500" / "300" gives 5.0, shown as
    // "5.000000"; a zero quantity yields Infinity or NaN rather than an exception.
    double avgPrice = Double.parseDouble(order.getTotalAmount()) / Integer.parseInt(order.getTotalQuantity());
    holder.avgPrice.setText(String.format("%.6f", avgPrice));

    // Sums item quantities as ints, e.g. "100" and "250" give 350; a null or empty item list
    // leaves 0.
    int qty = 0;

    if (null != order.items && order.items.size() > 0) {
      for (int i = 0; i < order.items.size(); i++) {
        qty += Integer.parseInt(order.items.get(i).quantity);
      }
    }

    holder.qty.setText(NumberFormatter.formatGroupedString(String.valueOf(qty)));

    String totalAmt = NumberFormatter.formatGroupedString(order.getTotalAmount());
    holder.matchedAmount.setText(totalAmt);
    holder.matchedQty.setText(NumberFormatter.formatGroupedString(order.getTotalQuantity()));

    // Only an orderId of exactly "B" marks a buy with the up color; any other value shows "S" in
    // the down color.
    if (order.orderId.equals("B")) {
      holder.buySellIndicator.setBackgroundColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
      holder.buySellText.setText("B");
    } else {
      holder.buySellIndicator.setBackgroundColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
      holder.buySellText.setText("S");
    }

    return row;
  }
}
