/*
 * Callback interface receiving the StockInfo the user picked from a list.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.data.model.StockInfo;

public interface StockSelectListener {
    void onStockSelected(StockInfo stockInfo);
}
