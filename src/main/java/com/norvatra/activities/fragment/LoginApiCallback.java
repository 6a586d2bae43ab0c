/*
 * Handles the trading ideas response fetched after login. The parser singleton turns the response
 * into order records, each record's id is saved to the user session with value "0", and a stock
 * radar dialog is then shown whose selection listener depends on the session's saved list. Nothing
 * happens when the response yields no orders.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.data.KeyValue;
import com.norvatra.activities.custom_views.dialogs.StockRadarDialog;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.records.DataRecord;

/**
 * Callback that stores the fetched trading ideas and shows the stock radar
 * dialog when there are ideas still marked with "0".
 */
final class LoginApiCallback implements StringResultCallback {
    final LoginFragment fragment;

    LoginApiCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onResult(String str) {
        // A response that arrives after the fragment is detached, or before its activity or
        // session exists, is dropped.
        if (!this.fragment.isAdded() || this.fragment.activity == null || this.fragment.userSession == null) {
            return;
        }
        LoginHtmlParser.getInstance(this.fragment.activity).parseOrders(str);
        if (LoginHtmlParser.getInstance(this.fragment.activity).orders.size() > 0) {
            for (DataRecord dataRecord : LoginHtmlParser.getInstance(this.fragment.activity).orders) {
                KeyValue keyValue = new KeyValue();
                keyValue.key = dataRecord.getString("id");
                keyValue.value = "0";
                // Every id is saved with value "0" on each call, whatever the session already held
                // for it.
                this.fragment.userSession.saveTradingIdea(keyValue);
            }
            boolean hasUnseenIdea = true;
            // With an empty saved list the dialog opens with TradingIdeaAltDialogListener, whose
            // selection opens a plain web page dialog.
            if (this.fragment.userSession.getTradingIdeaList().size() <= 0) {
                StockRadarDialog stockRadarDialog = new StockRadarDialog(LoginHtmlParser.getInstance(this.fragment.activity).orders, this.fragment.activity, new TradingIdeaAltDialogListener(this));
                stockRadarDialog.show();
            } else {
                int i = 0;
                // Scans for the first idea still valued "0": for values ["1","0"] it stops at i =
                // 1 and the dialog opens; for ["1","1"] it runs to i = 2, the list size, so no
                // dialog opens.
                while (i < this.fragment.userSession.getTradingIdeaList().size()) {
                    if (((KeyValue) this.fragment.userSession.getTradingIdeaList().get(i)).value.equals("0")) {
                        break;
                    }
                    i++;
                }
                if (i >= this.fragment.userSession.getTradingIdeaList().size()) {
                    hasUnseenIdea = false;
                }
                if (hasUnseenIdea) {
                    StockRadarDialog stockRadarDialog2 = new StockRadarDialog(LoginHtmlParser.getInstance(this.fragment.activity).orders, this.fragment.activity, new TradingIdeaDialogListener(this));
                    stockRadarDialog2.show();
                }
            }
        }
    }

    /**
     * Only onResult acts. Server and network errors are ignored, so a failed fetch shows nothing.
     */
    @Override
    public final void onServerError(String str) {

    }

    @Override
    public final void onError(Throwable th) {

    }
}
