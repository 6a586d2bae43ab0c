/*
 * Positive-button handler of ConfirmationDialog. It drops taps within one second of the last
 * accepted tap, calls onConfirm and then dismisses, so the callback runs while the dialog is still
 * showing.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.os.SystemClock;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ConfirmationDialog owner;

    ConfirmClickListener(final ConfirmationDialog confirmationDialog) {
        this.owner = confirmationDialog;
    }

    @Override
    public final void onClick(final View view) {
        if (SystemClock.elapsedRealtime() - this.owner.lastClickTime < 1000L) {
            return;
        }
        this.owner.lastClickTime = SystemClock.elapsedRealtime();
        this.owner.callback.onConfirm();
        this.owner.dismiss();
    }
}
