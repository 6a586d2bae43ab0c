/*
 * Handles the reply to adding a searched stock to a favorite group. When the fragment is still
 * added, the group dialog's loader is hidden and a session-expired reply becomes a toast.
 * Otherwise the reply is parsed as AddFavouriteStockResponse. Success shows a toast naming the
 * symbol and closes the dialog, while an error message is shown with the dialog left open.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteStockResponse;

import java.net.SocketTimeoutException;

final class SearchAddStockCallback implements StringResultCallback {
    /**
     * Fills the XXX placeholder in the success text.
     */
    final String symbol;
    final SearchFragment fragment;

    SearchAddStockCallback(SearchFragment searchFragment, String symbol) {
        this.fragment = searchFragment;
        this.symbol = symbol;
    }

    @Override
    public final void onResult(String data) {
        if (this.fragment.isAdded()) {
            if (this.fragment.groupDialog != null) {
                this.fragment.groupDialog.setLoadingVisibility(View.GONE);
            }
            // A blank reply hides the loader and does nothing else.
            if (!data.trim().equals("")) {
                if (data.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(this.fragment.activity);
                    parser.parseSessionExpired(data);
                    this.fragment.activity.showToast(parser.sessionExpired);
                    return;
                }
                AddFavouriteStockResponse response = new AddFavouriteStockResponse(data);
                response.parse();
                if (response.errMsg == null || response.errMsg.length() == 0) {
                    // replace substitutes every occurrence, so for symbol "ABC" each XXX in the
                    // string becomes ABC.
                    String text = this.fragment.getString(R.string.stock_added_successful).replace("XXX", this.symbol);
                    Toast.makeText(this.fragment.activity, text, Toast.LENGTH_SHORT).show();
                    // groupDialog is used here without a null check, so it must still be set when
                    // the reply arrives.
                    this.fragment.groupDialog.dismiss();
                    return;
                }
                // Unlike PortfoliosAddStocksCallback, this does not dismiss the dialog on an
                // error.
                this.fragment.showMessage(response.errMsg);
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (this.fragment.isAdded()) {
            if (this.fragment.groupDialog != null) {
                this.fragment.groupDialog.setLoadingVisibility(View.GONE);
            }
            // A timeout shows the timeout text; anything else goes to showSessionEndNotice as no
            // network.
            if (t instanceof SocketTimeoutException) {
                this.fragment.showMessage(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String data) {
        // The loader is hidden even when the fragment is no longer added; only the message depends
        // on isAdded.
        if (this.fragment.groupDialog != null) {
            this.fragment.groupDialog.setLoadingVisibility(View.GONE);
        }
        if (this.fragment.isAdded()) {
            this.fragment.showMessage(data);
        }
    }
}
