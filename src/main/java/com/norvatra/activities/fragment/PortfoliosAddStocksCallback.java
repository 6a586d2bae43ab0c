/*
 * Handles the reply to adding stocks to a favorite group from the portfolio detail screen. Each
 * callback first checks that the fragment is still added, then hides the group dialog's loading
 * indicator. A non-blank reply is checked for session expiry and then parsed as
 * AddFavouriteStockResponse. Either a success toast or the server's error message is shown, and
 * the dialog is closed either way. Failures are split into timeouts and other errors.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteStockResponse;

import java.net.SocketTimeoutException;

final class PortfoliosAddStocksCallback implements StringResultCallback {
    final PortfoliosDetailFragment fragment;

    PortfoliosAddStocksCallback(PortfoliosDetailFragment portfoliosDetailFragment) {
        this.fragment = portfoliosDetailFragment;
    }

    @Override
    public final void onResult(String data) {
        // getString throws on a fragment that is not attached, so the whole body is skipped in
        // that case.
        if (this.fragment.isAdded()) {
            if (this.fragment.favGroupDialog != null) {
                this.fragment.favGroupDialog.setLoadingVisibility(View.GONE);
            }
            // A blank or whitespace-only reply only hides the loader; the dialog stays open.
            if (!data.trim().equals("")) {
                if (data.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(this.fragment.activity);
                    parser.parseSessionExpired(data);
                    this.fragment.activity.showToast(parser.sessionExpired);
                    return;
                }
                AddFavouriteStockResponse response = new AddFavouriteStockResponse(data);
                response.parse();
                // A null or empty errMsg counts as success.
                if (response.errMsg == null || response.errMsg.length() == 0) {
                    Toast.makeText(this.fragment.activity, "Stocks added successfully", Toast.LENGTH_SHORT).show();
                    // favGroupDialog is used here without the null check made above, so it must
                    // still be set when the reply arrives.
                    this.fragment.favGroupDialog.dismiss();
                    return;
                }
                // After an error message is shown, the dialog closes just as it does on success.
                this.fragment.showMessage(response.errMsg);
                this.fragment.favGroupDialog.dismiss();
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (this.fragment.isAdded()) {
            if (this.fragment.favGroupDialog != null) {
                this.fragment.favGroupDialog.setLoadingVisibility(View.GONE);
            }
            // A SocketTimeoutException shows the timeout text. Any other throwable is reported as
            // no network through showSessionEndNotice.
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
            if (this.fragment.favGroupDialog != null) {
                this.fragment.favGroupDialog.setLoadingVisibility(View.GONE);
            }
            // The server's text goes straight to showMessage, and the dialog stays open.
            this.fragment.showMessage(data);
        }
    }
}
