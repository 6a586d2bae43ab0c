/*
 * Handles the reply to a trigger volume edit the same way a deletion reply is handled: session
 * expiry becomes a toast, other non-blank text is toasted verbatim and the volume list reloaded.
 */
package com.norvatra.activities.fragment;

import android.widget.Toast;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

final class TriggerEditResponseListener implements StringResultCallback {
    final TriggerVolumeInputListener inputListener;

    TriggerEditResponseListener(TriggerVolumeInputListener listener) {
        this.inputListener = listener;
    }

    @Override
    public final void onResult(String response) {
        // A blank reply neither toasts nor reloads.
        if (!response.trim().equals("")) {
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(inputListener.actionDialogListener.longClickListener.volumeFragment.activity);
                parser.parseSessionExpired(response);
                inputListener.actionDialogListener.longClickListener.volumeFragment.activity.showToast(parser.sessionExpired);
                return;
            }
            Toast.makeText(inputListener.actionDialogListener.longClickListener.volumeFragment.activity, response, Toast.LENGTH_SHORT).show();
            // The reload runs for any non-expired reply, so a rejection message still triggers a
            // fresh fetch.
            inputListener.actionDialogListener.longClickListener.volumeFragment.loadStockVolumes();
        }
    }

    /**
     * Server errors and failures are ignored.
     */
    @Override
    public final void onServerError(String message) {
    }

    @Override
    public final void onError(Throwable error) {
    }
}
