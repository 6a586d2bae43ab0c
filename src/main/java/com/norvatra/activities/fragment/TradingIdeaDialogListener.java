/*
 * Used by LoginApiCallback when a saved trading idea is still valued "0": the selected value
 * completes the getUsrTrdgIdeaDtl.aspx NewsID URL on server_url.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.StockSelectListener;
import com.norvatra.activities.custom_views.dialogs.TradingIdeaDialog;

final class TradingIdeaDialogListener implements StockSelectListener {
    final LoginApiCallback callback;

    TradingIdeaDialogListener(LoginApiCallback loginApiCallback) {
        this.callback = loginApiCallback;
    }

    @Override
    public final void onStockSelected(String str) {
        // The value is appended as is, with no URL encoding, and the page opens in a
        // TradingIdeaDialog rather than a plain web page dialog.
        TradingIdeaDialog tradingIdeaDialog = new TradingIdeaDialog(this.callback.fragment.activity, this.callback.fragment.getString(R.string.server_url) + "getUsrTrdgIdeaDtl.aspx?NewsID=" + str);
        tradingIdeaDialog.show();
    }
}
