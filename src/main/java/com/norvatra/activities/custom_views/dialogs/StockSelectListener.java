package com.norvatra.activities.custom_views.dialogs;

/**
 * Callback receiving the "id" string of the stock picked in StockRadarDialog.
 */
public interface StockSelectListener {
    void onStockSelected(String id);
}
