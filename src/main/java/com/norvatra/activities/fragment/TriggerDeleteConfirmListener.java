/*
 * On confirmation, sends a "d" stock-volume update for the selected item, carrying the user id,
 * its stock code and its current trigger volume, and hands the reply to
 * TriggerDeleteResponseListener.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;

final class TriggerDeleteConfirmListener implements ConfirmationCallback {
    final TriggerActionDialogListener actionDialogListener;

    TriggerDeleteConfirmListener(TriggerActionDialogListener listener) {
        this.actionDialogListener = listener;
    }

    @Override
    public final void onConfirm() {
        new TradingApi(actionDialogListener.longClickListener.volumeFragment.activity, 1).updateStockVolumes(new TriggerDeleteResponseListener(this), "d",
                actionDialogListener.longClickListener.volumeFragment.settings.getUserId(),
                actionDialogListener.longClickListener.volumeFragment.selectedItem.getString("stock_code"),
                actionDialogListener.longClickListener.volumeFragment.selectedItem.getString("trigger_vol"));
        // The dialog closes as soon as the request is started, before any reply arrives.
        actionDialogListener.longClickListener.volumeFragment.headerView.dismiss();
    }

    @Override
    public final void onCancel() {
    }
}
