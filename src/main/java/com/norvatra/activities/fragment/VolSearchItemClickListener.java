package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.ItemPositionClickListener;
import com.norvatra.activities.data.market.StockInfo;

final class VolSearchItemClickListener implements ItemPositionClickListener {
    final StockVolSearchFragment volSearchFragment;

    VolSearchItemClickListener(StockVolSearchFragment fragment) {
        this.volSearchFragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        StockInfo selected = (StockInfo) volSearchFragment.results.get(position);
        if (volSearchFragment.searchHelper != null) {
            volSearchFragment.searchHelper.onStockSelected(selected);
            volSearchFragment.activity.onBackPressed();
        }
    }
}
