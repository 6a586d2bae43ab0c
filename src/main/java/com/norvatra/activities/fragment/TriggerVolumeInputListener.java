/*
 * Takes the trigger volume typed into the edit dialog and sends it, unchanged and unchecked here,
 * as an "e" stock-volume update for the selected item's stock code and the user id.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.dialogs.StockVolumeListener;

final class TriggerVolumeInputListener implements StockVolumeListener {
    final TriggerActionDialogListener actionDialogListener;

    TriggerVolumeInputListener(TriggerActionDialogListener listener) {
        this.actionDialogListener = listener;
    }

    @Override
    public final void onValueEntered(String triggerVolume) {
        // TriggerEditResponseListener receives the reply and reloads the list.
        new TradingApi(actionDialogListener.longClickListener.volumeFragment.activity, 1).updateStockVolumes(new TriggerEditResponseListener(this), "e",
                actionDialogListener.longClickListener.volumeFragment.settings.getUserId(),
                actionDialogListener.longClickListener.volumeFragment.selectedItem.getString("stock_code"),
                triggerVolume);
    }
}
