/*
 * Dismisses a NoticeDialog on OK. It ignores any tap less than one second after the last accepted
 * one, using the dialog's lastClickTime as shared state.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.os.SystemClock;
import android.view.View;

final class NoticeDismissListener implements View.OnClickListener {
    final NoticeDialog dialog;

    NoticeDismissListener(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        //prevent multiple tap on button
        if (SystemClock.elapsedRealtime() - this.dialog.lastClickTime < 1000) {
            return;
        }
        this.dialog.lastClickTime = SystemClock.elapsedRealtime();
        this.dialog.dismiss();
    }
}
