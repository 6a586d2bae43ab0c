package com.norvatra.activities.fragment;

import com.norvatra.activities.data.market.StockInfo;

public interface StockSelectListener {
    void onStockSelected(StockInfo stockInfo);
}
