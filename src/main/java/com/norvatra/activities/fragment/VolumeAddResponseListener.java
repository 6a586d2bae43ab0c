/*
 * Handles the reply to adding a stock to the volume list: a session-expired page becomes a toast;
 * any other non-blank reply is toasted as is and the list is reloaded through the fragment reached
 * via the callback chain.
 */
package com.norvatra.activities.fragment;

import android.widget.Toast;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

final class VolumeAddResponseListener implements StringResultCallback {
    final SearchStockSelectedCallback callback;

    VolumeAddResponseListener(SearchStockSelectedCallback stockCallback) {
        this.callback = stockCallback;
    }

    @Override
    public final void onResult(String response) {
        // A blank reply is ignored.
        if (!response.trim().equals("")) {
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(callback.itemClickListener.volumeFragment.activity);
                parser.parseSessionExpired(response);
                callback.itemClickListener.volumeFragment.activity.showToast(parser.sessionExpired);
                return;
            }
            Toast.makeText(callback.itemClickListener.volumeFragment.activity, response, Toast.LENGTH_SHORT).show();
            callback.itemClickListener.volumeFragment.loadStockVolumes();
        }
    }

    /**
     * Server errors and request failures produce no feedback.
     */
    @Override
    public final void onServerError(String message) {
    }

    @Override
    public final void onError(Throwable error) {
    }
}
