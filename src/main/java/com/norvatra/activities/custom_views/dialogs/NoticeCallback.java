/*
 * Told when the user taps OK on NoticeDialog2, just before the dialog closes.
 */
package com.norvatra.activities.custom_views.dialogs;

public interface NoticeCallback {
    void onAcknowledged();
}
