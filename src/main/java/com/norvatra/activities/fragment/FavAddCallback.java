/*
 * Handles the reply to adding the selected stock to a favourite group, and drives the group
 * dialog's loading indicator. A non-blank reply is first checked for the SESSEXPD session-expired
 * marker; otherwise it is parsed as an AddFavouriteStockResponse. No error message means success,
 * which shows a toast and closes the dialog. A non-empty errMsg is shown and the dialog stays
 * open. Server errors and failures hide the loader and report without closing the dialog.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteStockResponse;

import java.net.SocketTimeoutException;

final class FavAddCallback implements StringResultCallback {
    final MktSummaryDetailListingFragment fragment;

    FavAddCallback(MktSummaryDetailListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        // A blank reply leaves the dialog's loading indicator as it is, because the hiding step
        // sits inside this condition.
        if (fragment.isAdded() && !response.trim().equals("")) {
            fragment.groupDialog.setLoadingVisibility(View.GONE);
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                parser.parseSessionExpired(response);
                fragment.activity.showToast(parser.sessionExpired);
            } else {
                AddFavouriteStockResponse favouriteStockResponse = new AddFavouriteStockResponse(response);
                favouriteStockResponse.parse();
                // A null errMsg and an empty errMsg both count as success.
                if (favouriteStockResponse.errMsg == null || favouriteStockResponse.errMsg.length() == 0) {
                    Toast.makeText(fragment.activity, "Stocks added successfully", Toast.LENGTH_SHORT).show();
                    fragment.groupDialog.dismiss();
                } else {
                    fragment.showMessage(favouriteStockResponse.errMsg);
                }
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isAdded()) {
            fragment.groupDialog.setLoadingVisibility(View.GONE);
            fragment.showMessage(message);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            fragment.groupDialog.setLoadingVisibility(View.GONE);
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
