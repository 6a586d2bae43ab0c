/*
 * Handles the reply to creating a favorite group from the portfolio detail screen. In every
 * callback, if the fragment is still added, the group-name dialog's loader is hidden and the
 * dialog is dismissed first. A non-blank reply is then checked for session expiry and parsed as
 * AddFavouriteGroupResponse. Success calls loadStockDetail, and a non-empty errMsg is shown
 * instead.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteGroupResponse;

import java.net.SocketTimeoutException;

final class PortfoliosDetailAddCallback implements StringResultCallback {
    final PortfoliosDetailFragment fragment;

    PortfoliosDetailAddCallback(PortfoliosDetailFragment portfoliosDetailFragment) {
        this.fragment = portfoliosDetailFragment;
    }

    @Override
    public final void onResult(String data) {
        if (this.fragment.isAdded()) {
            // progressDialog holds the GroupNameDialog opened by FavGroupSelectListener. It is
            // closed before the reply is examined, so it closes even on blank or failed replies.
            if (this.fragment.progressDialog != null) {
                this.fragment.progressDialog.setLoadingVisibility(View.GONE);
                this.fragment.progressDialog.dismiss();
            }
            if (!data.trim().equals("")) {
                if (data.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(this.fragment.activity);
                    parser.parseSessionExpired(data);
                    this.fragment.activity.showToast(parser.sessionExpired);
                    // Returning here means loadStockDetail is never called for an expired session.
                    return;
                }
                AddFavouriteGroupResponse response = new AddFavouriteGroupResponse(data);
                response.parse();
                // A null or empty errMsg means success. A length cannot be negative, so "<= 0"
                // tests the same thing as the "== 0" used in the other callbacks.
                if (response.errMsg == null || response.errMsg.length() <= 0) {
                    // Success shows no toast; it only calls loadStockDetail on the fragment.
                    this.fragment.loadStockDetail();
                } else {
                    this.fragment.showMessage(response.errMsg);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (this.fragment.isAdded()) {
            if (this.fragment.progressDialog != null) {
                this.fragment.progressDialog.setLoadingVisibility(View.GONE);
                this.fragment.progressDialog.dismiss();
            }
            // A timeout shows the timeout text. Any other throwable goes to showSessionEndNotice
            // as no network.
            if (t instanceof SocketTimeoutException) {
                this.fragment.showMessage(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String data) {
        if (this.fragment.isAdded()) {
            if (this.fragment.progressDialog != null) {
                this.fragment.progressDialog.setLoadingVisibility(View.GONE);
                this.fragment.progressDialog.dismiss();
            }
            this.fragment.showMessage(data);
        }
    }
}
