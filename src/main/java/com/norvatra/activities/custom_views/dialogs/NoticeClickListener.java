/*
 * OK-button handler of NoticeDialog2. It drops taps within one second of the last accepted tap and
 * calls the callback only if one is set. It then always dismisses the dialog.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.os.SystemClock;
import android.view.View;

final class NoticeClickListener implements View.OnClickListener {
    final NoticeDialog2 owner;

    NoticeClickListener(final NoticeDialog2 noticeDialog2) {
        this.owner = noticeDialog2;
    }

    @Override
    public final void onClick(final View view) {
        if (SystemClock.elapsedRealtime() - this.owner.lastClickTime < 1000L) {
            return;
        }
        this.owner.lastClickTime = SystemClock.elapsedRealtime();
        if (this.owner.callback != null) {
            this.owner.callback.onAcknowledged();
        }
        this.owner.dismiss();
    }
}
