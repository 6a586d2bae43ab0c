/*
 * Acts on the choice made in the long-press option dialog of the volume list, reading the action
 * code from choice[1]: "1" opens a volume entry dialog for editing the trigger, "2" asks for
 * confirmation before deleting; other codes do nothing beyond closing the option dialog.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.StockVolumeDialog;

final class TriggerActionDialogListener implements ChoiceListener {
    final VolumeItemLongClickListener longClickListener;

    TriggerActionDialogListener(VolumeItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onOptionSelected(int index, String[] choice) {
        String value = choice[1];
        // The option dialog is closed first, whichever action follows.
        longClickListener.volumeFragment.footerView.dismiss();
        if (value.equals("1")) {
            StockVolumeDialog dialog = new StockVolumeDialog(
                    longClickListener.volumeFragment.activity, new TriggerVolumeInputListener(this));
            String titleKey;
            // The title falls back to the stock code when the stored name is empty.
            if (longClickListener.volumeFragment.selectedItem.getString("stock_name").equals("")) {
                titleKey = "stock_code";
            } else {
                titleKey = "stock_name";
            }
            dialog.title = longClickListener.volumeFragment.selectedItem.getString(titleKey);
            dialog.show();
        } else if (value.equals("2")) {
            // Stored in headerView so TriggerDeleteConfirmListener can dismiss it after sending
            // the delete.
            longClickListener.volumeFragment.headerView = new ConfirmationDialog(
                    longClickListener.volumeFragment.activity, new TriggerDeleteConfirmListener(this));
            longClickListener.volumeFragment.headerView.title =
                    longClickListener.volumeFragment.getString(R.string.delete_dialog_header);
            longClickListener.volumeFragment.headerView.message = "Delete selected stock from listing?";
            longClickListener.volumeFragment.headerView.show();
        }
    }
}
