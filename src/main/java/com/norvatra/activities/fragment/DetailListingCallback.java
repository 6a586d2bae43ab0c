/*
 * Handles the server reply to the favourite-group request made from the market detail listing. It
 * hides the fragment's search progress in every outcome. A non-blank reply that contains the
 * SESSEXPD marker is reported as an expired session. Any other non-blank reply is loaded into the
 * selected stock's groups, which are copied onto the fragment before the group dialog opens.
 * Server errors and failures only show a message or notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class DetailListingCallback implements StringResultCallback {
    final MktSummaryDetailListingFragment fragment;

    DetailListingCallback(MktSummaryDetailListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        // The reply can arrive after the fragment has left its activity, when its views and
        // getString can no longer be used, so every step waits on isAdded.
        if (fragment.isAdded()) {
            fragment.searchProgressLayout.setVisibility(View.GONE);
            // A blank or whitespace-only reply does nothing beyond hiding the progress.
            if (!response.trim().equals("")) {
                if (response.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(response);
                    fragment.activity.showToast(parser.sessionExpired);
                } else {
                    fragment.selectedStock.loadGroups(response);
                    // The freshly loaded groups are copied onto the fragment before
                    // showGroupDialog runs.
                    fragment.favouriteGroups = fragment.selectedStock.groups;
                    MktSummaryDetailListingFragment.showGroupDialog(fragment);
                }
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isAdded()) {
            fragment.searchProgressLayout.setVisibility(View.GONE);
            fragment.showMessage(message);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            fragment.searchProgressLayout.setVisibility(View.GONE);
            // A timeout gets a message on the fragment; any other failure goes to the activity's
            // no-network notice.
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
