/*
 * Holds the looked-up views of one order-status row, so getView finds them once per inflated row,
 * and keeps its adapter.
 */
package com.norvatra.activities.adapter;

import android.view.View;
import android.widget.TextView;

final class OrderStatusViewHolder2 {
  final OrderStatusAdapter2 adapter;

  View buySellIndicator;
  TextView price;
  TextView qty;
  TextView matchedQty;
  TextView entryTime;
  TextView status;
  TextView stockName;
  TextView stockCode;
  TextView buySellText;
  TextView lastUpdateTime;

  OrderStatusViewHolder2(final OrderStatusAdapter2 adapter) {
    this.adapter = adapter;
  }
}
