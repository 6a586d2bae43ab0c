/*
 * On a long press, records the pressed row as the fragment's selected item and opens an option
 * dialog offering edit and delete for it; the choice goes to TriggerActionDialogListener.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.List;

final class VolumeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final StockVolumeFragment volumeFragment;

    VolumeItemLongClickListener(StockVolumeFragment fragment) {
        this.volumeFragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        List<String[]> options = new ArrayList<>();
        // Each option holds a label, an action code and a third value; the codes "1" and "2" are
        // what TriggerActionDialogListener switches on.
        options.add(new String[]{"Edit Trigger Volume", "1", "0"});
        options.add(new String[]{volumeFragment.getString(R.string.fav_delete), "2", "0"});

        volumeFragment.selectedItem = (DataRecord) volumeFragment.stocks.get(position);
        // Stored in footerView so the chosen action can dismiss this dialog.
        volumeFragment.footerView = new OptionListDialog(2, volumeFragment.activity,
                options, new TriggerActionDialogListener(this));
        OptionListDialog dialog = volumeFragment.footerView;
        String titleKey;
        if (volumeFragment.selectedItem.getString("stock_name").equals("")) {
            titleKey = "stock_code";
        } else {
            titleKey = "stock_name";
        }
        dialog.title = volumeFragment.selectedItem.getString(titleKey);
        volumeFragment.footerView.show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
