/*
 * Used by LoginApiCallback when the session had no saved trading ideas: the selected value is
 * appended to the server_url resource plus the getUsrTrdgIdeaDtl.aspx NewsID query, and that page
 * opens in a WebPageDialog.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.StockSelectListener;
import com.norvatra.activities.custom_views.dialogs.WebPageDialog;

final class TradingIdeaAltDialogListener implements StockSelectListener {
    final LoginApiCallback callback;

    TradingIdeaAltDialogListener(LoginApiCallback loginApiCallback) {
        this.callback = loginApiCallback;
    }

    @Override
    public final void onStockSelected(String str) {
        WebPageDialog webPageDialog = new WebPageDialog(this.callback.fragment.activity, this.callback.fragment.getString(R.string.server_url) + "getUsrTrdgIdeaDtl.aspx?NewsID=" + str);
        webPageDialog.show();
    }
}
