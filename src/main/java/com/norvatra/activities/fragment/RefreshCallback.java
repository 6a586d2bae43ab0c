/*
 * Handles the reply to an add-favourite-group request made from the dialog held in searchDialog.
 * The dialog is hidden and dismissed before the reply is inspected. A non-blank reply with the
 * SESSEXPD marker is reported as an expired session. Otherwise it is parsed as an
 * AddFavouriteGroupResponse: a non-empty errMsg is shown, or else the favourite groups are
 * requested again. Server errors and failures hide the loader but leave the dialog open.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteGroupResponse;

import java.net.SocketTimeoutException;

final class RefreshCallback implements StringResultCallback {
    final MktSummaryDetailListingFragment fragment;

    RefreshCallback(MktSummaryDetailListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        if (fragment.isAdded()) {
            // The dialog closes whatever the reply holds, a blank reply included.
            fragment.searchDialog.setLoadingVisibility(View.GONE);
            fragment.searchDialog.dismiss();
            if (!response.trim().equals("")) {
                if (response.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(response);
                    fragment.activity.showToast(parser.sessionExpired);
                } else {
                    AddFavouriteGroupResponse mktResponse = new AddFavouriteGroupResponse(response);
                    mktResponse.parse();
                    // Only a non-null, non-empty errMsg counts as failure.
                    if (mktResponse.errMsg != null && mktResponse.errMsg.length() > 0) {
                        fragment.showMessage(mktResponse.errMsg);
                    } else {
                        // Reloads the group list through the same request a symbol action uses.
                        MktSummaryDetailListingFragment.requestFavouriteGroups(fragment);
                    }
                }
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isAdded()) {
            fragment.searchDialog.setLoadingVisibility(View.GONE);
            fragment.showMessage(message);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            fragment.searchDialog.setLoadingVisibility(View.GONE);
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
