/*
 * Handles the server reply to adding a favourite group in FavoriteFragment. Each handler first
 * checks the fragment is still attached and hides its progress bar. A non-blank reply is checked
 * for a session-expiry marker, else parsed as AddFavouriteGroupResponse, and an empty error
 * message leads to reloading the groups. Server errors show the reply text; a socket timeout shows
 * a timeout message and any other failure a no-network session notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteGroupResponse;

import java.net.SocketTimeoutException;

final class FavoriteGroupAddCallback implements StringResultCallback {

    private final FavoriteFragment fragment;

    FavoriteGroupAddCallback(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String result) {
        // Replies arriving after the fragment is detached are dropped, since getString on a
        // detached fragment throws IllegalStateException.
        if (fragment.isAdded()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }

            // A blank or whitespace-only reply does nothing beyond hiding the progress bar.
            if (!result.trim().equals("")) {
                // The marker means the session ended: the reply is parsed for its notice, shown as
                // a toast, and no further parsing is done.
                if (result.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(result);
                    fragment.activity.showToast(parser.sessionExpired);
                    return;
                }

                AddFavouriteGroupResponse response = new AddFavouriteGroupResponse(result);
                response.parse();

                if (response.errMsg != null && response.errMsg.length() > 0) {
                    fragment.showMessage(response.errMsg);
                } else {
                    // 1001 is the same type code the spinner listener uses for adding a group.
                    fragment.fetchGroups(1001);
                }
            }
        }
    }

    @Override
    public final void onServerError(String response) {
        if (fragment.isAdded()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            fragment.showMessage(response);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }

            // Only a timeout is treated as retryable; every other throwable is reported as lost
            // network.
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
