package com.norvatra.activities.custom_views.dialogs;

import android.os.SystemClock;

import com.norvatra.activities.sensor.RowsCallback;

import java.util.List;

/**
 * Row tap handler of OptionListDialog, debounced for 1000 ms using the dialog's lastClickTime.
 */
final class OptionItemClickListener implements RowsCallback {
    final OptionListDialog owner;

    OptionItemClickListener(final OptionListDialog optionListDialog) {
        this.owner = optionListDialog;
    }

    @Override
    public final void onRows(final int position, final List<String[]> rows) {
        if (SystemClock.elapsedRealtime() - this.owner.lastClickTime < 1000L) {
            return;
        }
        this.owner.lastClickTime = SystemClock.elapsedRealtime();
        // The adapter has already checked the tapped row; its rows are kept for the next show.
        this.owner.options = rows;
        final String[] row = rows.get(position);
        if (this.owner.mode != OptionListDialog.MODE_SINGLE_CHOICE) {
            this.owner.adapter.selectPosition(-1);
            this.owner.options = this.owner.adapter.items;
        }
        if (this.owner.listener != null) {
            this.owner.listener.onOptionSelected(position, row);
        }
    }
}
