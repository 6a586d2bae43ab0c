/*
 * Holds the looked-up views of one portfolio row, plus its adapter, for reuse by getView.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class PortfoliosViewHolder {
  final PortfoliosAdapter adapter;

  TextView avgPrice;
  TextView lastPrice;
  TextView name;
  TextView qtyOnHand;
  TextView uplPrice;
  TextView uplRate;

  PortfoliosViewHolder(final PortfoliosAdapter adapter) {
    this.adapter = adapter;
  }
}
