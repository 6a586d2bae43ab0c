/*
 * Click handler for the stock radar dialog's cancel button; it just dismisses the dialog it was
 * built with.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.view.View;

final class StockRadarCancelListener implements View.OnClickListener {
    final StockRadarDialog dialog;

    StockRadarCancelListener(StockRadarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
