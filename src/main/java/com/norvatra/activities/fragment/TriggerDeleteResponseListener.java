/*
 * Handles the reply to a trigger deletion: a non-blank reply is either a session-expired page,
 * shown as a toast, or a message that is toasted as is before the volume list is reloaded.
 */
package com.norvatra.activities.fragment;

import android.widget.Toast;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

final class TriggerDeleteResponseListener implements StringResultCallback {
    final TriggerDeleteConfirmListener confirmListener;

    TriggerDeleteResponseListener(TriggerDeleteConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public final void onResult(String response) {
        // Blank replies do nothing.
        if (!response.trim().equals("")) {
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(confirmListener.actionDialogListener.longClickListener.volumeFragment.activity);
                parser.parseSessionExpired(response);
                confirmListener.actionDialogListener.longClickListener.volumeFragment.activity.showToast(parser.sessionExpired);
                return;
            }
            Toast.makeText(confirmListener.actionDialogListener.longClickListener.volumeFragment.activity, response, Toast.LENGTH_SHORT).show();
            // The list is fetched again after every non-expired reply, whatever its text says.
            confirmListener.actionDialogListener.longClickListener.volumeFragment.loadStockVolumes();
        }
    }

    /**
     * Server errors and request failures are dropped without any message.
     */
    @Override
    public final void onServerError(String message) {
    }

    @Override
    public final void onError(Throwable error) {
    }
}
