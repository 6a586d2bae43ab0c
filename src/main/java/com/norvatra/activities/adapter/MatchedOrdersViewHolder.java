/*
 * Holds the looked-up views of one matched-order row, so getView finds them once per inflated row,
 * and keeps its adapter.
 */
package com.norvatra.activities.adapter;

import android.view.View;
import android.widget.TextView;

final class MatchedOrdersViewHolder {
  final MatchedOrdersAdapter adapter;

  View buySellIndicator;
  TextView avgPrice;
  TextView stockName;
  TextView stockCode;
  TextView buySellText;
  TextView qty;
  TextView matchedQty;
  TextView matchedAmount;

  MatchedOrdersViewHolder(final MatchedOrdersAdapter adapter) {
    this.adapter = adapter;
  }
}
