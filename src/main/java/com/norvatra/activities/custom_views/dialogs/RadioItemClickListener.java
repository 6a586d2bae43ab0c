/*
 * Row-tap callback that RadioListDialog installs on its adapter. It drops taps within one second
 * of the last accepted one. If a listener is set, it clears the adapter's selection with -1 and
 * passes the tapped row's strings to onSelect. The dialog is not dismissed here.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.os.SystemClock;

import com.norvatra.activities.sensor.RowsCallback;

import java.util.List;

final class RadioItemClickListener implements RowsCallback {
    final RadioListDialog owner;

    RadioItemClickListener(final RadioListDialog radioListDialog) {
        this.owner = radioListDialog;
    }

    @Override
    public final void onRows(final int position, final List<String[]> rows) {
        if (SystemClock.elapsedRealtime() - this.owner.lastClickTime < 1000L) {
            return;
        }
        this.owner.lastClickTime = SystemClock.elapsedRealtime();
        if (this.owner.listener != null) {
            // position must be a valid index into rows.
            final String[] row = rows.get(position);
            this.owner.adapter.selectPosition(-1);
            this.owner.listener.onSelect(row);
        }
    }
}
