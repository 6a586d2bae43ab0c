/*
 * Handles a tap on a radar stock. After a one-second guard against repeat taps, it marks the row
 * read and saves the stock's id with value "1" through AppPreferences, so the dialog restores the
 * marker next time. It then passes the id to the StockSelectListener. With no listener set, the
 * tap only updates lastClickTime.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.api.parser.data.KeyValue;
import com.norvatra.activities.records.DataRecord;

final class StockRadarItemClickListener implements AdapterView.OnItemClickListener {
    final StockRadarDialog dialog;

    StockRadarItemClickListener(StockRadarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (SystemClock.elapsedRealtime() - dialog.lastClickTime < 1000) {
            return;
        }
        dialog.lastClickTime = SystemClock.elapsedRealtime();
        if (dialog.listener != null) {
            dialog.adapter.markRead(position);
            String id1 = ((DataRecord) dialog.stocks.get(position)).getString("id");
            KeyValue data = new KeyValue();
            data.value = "1";
            data.key = id1;
            dialog.radarStore.saveTradingIdea(data);
            dialog.listener.onStockSelected(id1);
        }
    }
}
