package com.norvatra.activities.custom_views.dialogs;

import android.view.View;

/**
 * Close button handler; dismisses without the one-second tap guard used elsewhere.
 */
final class CloseClickListener implements View.OnClickListener {
    final TradingIdeaDialog dialog;

    CloseClickListener(TradingIdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
