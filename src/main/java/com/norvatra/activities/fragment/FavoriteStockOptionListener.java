/*
 * Acts on the option chosen for a stock row in the favourites list. Option id "1" asks the
 * fragment to fetch groups for moving the row's stock; "2" opens a confirmation whose listener
 * performs the delete. Cancelling the option dialog calls the fragment listener's onConfirm when
 * one is set.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;

import java.util.Map;

final class FavoriteStockOptionListener implements ChoiceListener {

    final FavoriteStockActionListener parent;
    /**
     * Row index captured at long-click time and read later by the delete confirmation.
     */
    final int position;

    FavoriteStockOptionListener(FavoriteStockActionListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onOptionSelected(int optionType, String[] pairs) {
        if (pairs[1].equals("1")) {
            Map<String, String> dataRow = parent.fragment.adapter.rows.get(position);
            parent.fragment.fetchGroupsForMove(dataRow.get("2"));
        } else if (pairs[1].equals("2")) {
            // Stored on the fragment so FavoriteStockDeleteConfirmListener can dismiss it after
            // deleting.
            parent.fragment.confirmDialog = new ConfirmationDialog(
                    parent.fragment.activity,
                    new FavoriteStockDeleteConfirmListener(this)
            );
            parent.fragment.confirmDialog.title = parent.fragment.getString(R.string.delete_dialog_header);
            parent.fragment.confirmDialog.message = parent.fragment.getString(R.string.remove_fav_stock_msg);
            parent.fragment.confirmDialog.show();
        }
    }

    @Override
    public final void onCancel() {
        if (parent.fragment.listener != null) {
            parent.fragment.listener.onConfirm();
        }
    }
}
