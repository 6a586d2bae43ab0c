/*
 * Handles the reply to adding a favourite group. It closes the group-name dialog, then shows
 * either the session-expired text or the parsed error message. On success it requests the
 * dashboard data again with arguments false and true.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteGroupResponse;

import java.net.SocketTimeoutException;

final class DashboardRefreshCallback implements StringResultCallback {
    final DashboardFragment fragment;

    DashboardRefreshCallback(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String response) {

        if (fragment.isAdded()) {

            // close dialog
            if (fragment.confirmDialog != null) {
                fragment.confirmDialog.dismiss();
            }

            // A reply that is empty or only whitespace is ignored once the dialog is closed.
            if (!response.trim().equals("")) {

                if (response.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(response);
                    fragment.activity.showToast(parser.sessionExpired);
                } else {

                    AddFavouriteGroupResponse newResponse = new AddFavouriteGroupResponse(response);
                    newResponse.parse();

                    // Any non-empty errMsg from AddFavouriteGroupResponse counts as failure; only
                    // an absent or empty one leads to the refetch.
                    if (newResponse.errMsg != null && newResponse.errMsg.length() > 0) {
                        fragment.showMessage(newResponse.errMsg);
                    } else {

                        // perform fetch
                        fragment.fetchDashboardData(false, true);
                    }
                }
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {

        if (fragment.isAdded()) {
            // A socket timeout gets the session-end notice; every other failure is shown as no
            // network.
            if (throwable instanceof SocketTimeoutException) {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.showMessage(fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isAdded()) {
            fragment.showMessage(message);
        }
    }
}
