/*
 * Handles the reply to a group request made from FavoriteListFragment's group-name dialog, read in
 * the same format as an added group. On a reply the dialog's loading indicator is hidden and the
 * dialog closed; session expiry is checked, then an error message is shown or, when empty, the
 * group id and name are handed on through the fragment's listener. Failures hide the dialog's
 * loading and the search spinner and show the reply, a timeout message or a no-network notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteGroupResponse;

import java.net.SocketTimeoutException;

final class FavoriteGroupChangeCallback implements StringResultCallback {

    private final FavoriteListFragment fragment;
    /**
     * Id and name are kept only to pass on through onConfirmWith after success.
     */
    private final String groupId;
    private final String groupName;

    FavoriteGroupChangeCallback(FavoriteListFragment fragment, String groupId, String groupName) {
        this.fragment = fragment;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public final void onResult(String result) {
        if (fragment.isAdded()) {
            if (fragment.editDialog != null) {
                fragment.editDialog.setLoadingVisibility(View.GONE);
            }
            // editDialog is dismissed only here, not in onServerError or onError, so it must be set
            // when a result arrives.
            fragment.editDialog.dismiss();

            if (!result.trim().equals("")) {
                // On session expiry the dialog is already closed and the listener is not called.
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
                    // The group id and name fill the two string parameters of onConfirmWith, in
                    // that order.
                    fragment.listener.onConfirmWith(groupId, groupName);
                }
            }
        }
    }

    @Override
    public final void onServerError(String response) {
        if (fragment.isAdded()) {
            if (fragment.editDialog != null) {
                fragment.editDialog.setLoadingVisibility(View.GONE);
            }

            // The search spinner is hidden on both failure paths, alongside the dialog's loading
            // indicator.
            if (fragment.searchProgress != null) {
                fragment.searchProgress.setVisibility(View.GONE);
            }
            fragment.showMessage(response);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            if (fragment.editDialog != null) {
                fragment.editDialog.setLoadingVisibility(View.GONE);
            }

            if (fragment.searchProgress != null) {
                fragment.searchProgress.setVisibility(View.GONE);
            }

            // A timeout is shown as a message; any other throwable gives the no-network session
            // notice.
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
