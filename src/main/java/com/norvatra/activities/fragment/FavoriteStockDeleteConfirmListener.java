/*
 * Runs when deleting a stock is confirmed: it looks up the row picked earlier, asks the fragment
 * to delete that stock's code from the current group, then closes the confirmation dialog.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;

import java.util.Map;

final class FavoriteStockDeleteConfirmListener implements ConfirmationCallback {

    private final FavoriteStockOptionListener parent;

    FavoriteStockDeleteConfirmListener(FavoriteStockOptionListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onConfirm() {
        // The index was captured before the list may have changed; with 5 rows, position 5 exceeds
        // 4 and nothing is deleted, though the dialog still closes.
        if (parent.position <= parent.parent.fragment.adapter.rows.size() - 1) {
            Map<String, String> dataRow = parent.parent.fragment.adapter.rows.get(parent.position);
            parent.parent.fragment.deleteStock(
                    dataRow.get("2"),
                    (String) parent.parent.fragment.currentGroup.get("ID"));
        }

        parent.parent.fragment.confirmDialog.dismiss();
    }

    @Override
    public final void onCancel() {

    }
}
