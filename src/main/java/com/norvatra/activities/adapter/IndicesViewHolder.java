/*
 * Caches an indices row's three TextViews so getView skips repeated findViewById lookups.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class IndicesViewHolder {
    TextView lastPriceView, changeView, changePercentView;

    private IndicesViewHolder(IndicesListAdapter adapter) {
    }

    IndicesViewHolder(IndicesListAdapter indicesListAdapter, byte b) {
        this(indicesListAdapter);
    }
}
