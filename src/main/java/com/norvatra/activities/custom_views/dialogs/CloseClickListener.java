/*
 * Click handler that dismisses whichever dialog it was built with; TradingIdeaDialog uses it for
 * its close button.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.app.Dialog;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final Dialog dialog;

    CloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
