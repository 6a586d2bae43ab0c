package com.norvatra.activities.custom_views.dialogs;

/**
 * Callback receiving the non-empty text entered in StockVolumeDialog.
 */
public interface StockVolumeListener {
    void onValueEntered(String value);
}
