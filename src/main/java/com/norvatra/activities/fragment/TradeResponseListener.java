/*
 * Handles the reply to an order submission. Each callback first checks isAdded, then re-enables
 * the order button and hides the progress layout whatever the result. A non-blank reply is either
 * a session-expired page or a record parsed by DbParser, whose mode decides between a failure
 * dialog and a success dialog; success also resets the order inputs and reloads the trading limit.
 * Server errors and network failures only produce a message or notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.DbParser;
import com.norvatra.activities.api.parser.data.ParsedRecord;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.CryptoUtils;

import java.net.SocketTimeoutException;

final class TradeResponseListener implements StringResultCallback {
    final TradeFragment tradeFragment;
    /**
     * Value saved, DES-encrypted, as the stored password after a successful order when trading
     * password entry is skipped.
     */
    final String orderNote;

    TradeResponseListener(TradeFragment fragment, String note) {
        this.tradeFragment = fragment;
        this.orderNote = note;
    }

    @Override
    public final void onResult(String response) {
        if (tradeFragment.isAdded()) {
            tradeFragment.orderButton.setEnabled(true);
            tradeFragment.orderButton.setFocusable(true);
            tradeFragment.progressLayout.setVisibility(View.GONE);
            // A blank reply ends here, after the button and progress layout have been restored.
            if (!response.trim().equals("")) {
                if (response.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(tradeFragment.activity);
                    parser.parseSessionExpired(response);
                    tradeFragment.activity.showToast(parser.sessionExpired);
                    return;
                }
                DbParser dbParser = new DbParser(response);
                dbParser.parse();
                ParsedRecord record = dbParser.result;
                // "1" means accepted, "2" accepted with a warning
                if (record.mode == null || (!record.mode.equals("1") && !record.mode.equals("2"))) {
                    // A rejection with text in alternate shows that text after the failure label;
                    // otherwise the generic trade error is shown.
                    if (record.alternate != null && record.alternate.length() > 0) {
                        tradeFragment.showConfirmDialog(tradeFragment.getString(R.string.order_failed) + " (" + record.alternate + ")", true);
                        return;
                    } else {
                        tradeFragment.showConfirmDialog(tradeFragment.getString(R.string.error_trade), true);
                        tradeFragment.orderButton.setEnabled(true);
                        tradeFragment.orderButton.setFocusable(true);
                        return;
                    }
                }
                // Preferences are fetched lazily if the fragment has not loaded them yet.
                if (tradeFragment.userSession == null) {
                    tradeFragment.userSession = AppPreferences.getInstance(tradeFragment.activity);
                }
                if (tradeFragment.userSession.isSkipTradingPwd()) {
                    tradeFragment.userSession.setPassword(CryptoUtils.encryptDes(this.orderNote));
                }
                // mode is non-null here, since the rejection branch returned; "2" appends
                // secondValue to the warning message.
                if (record.mode.equals("2")) {
                    tradeFragment.showConfirmDialog(tradeFragment.getString(R.string.order_success_with_warning) + " (" + record.secondValue + ")", false);
                } else {
                    tradeFragment.showConfirmDialog(tradeFragment.getString(R.string.order_success), false);
                }
                // Resets the form for the next order: unchecks the skip box and restores its
                // unchecked drawable, empties the quantity, sets validity back to today, rebuilds
                // the pickers and reloads the trading limit.
                tradeFragment.skipConfirmBox.setChecked(false);
                tradeFragment.skipConfirmBox.setButtonDrawable(AndroidUtils.resolveAttrResourceId(tradeFragment.activity, R.attr.checkbox_off));
                tradeFragment.qtyEditText.setText("");
                tradeFragment.spinnerText.setText(tradeFragment.getString(R.string.today));
                tradeFragment.rebuildPriceWheel();
                tradeFragment.setupValidityPicker();
                tradeFragment.loadTradingLimit();
                // The price picker is restored only when labels exist, since selectedIndex indexes
                // both priceLabels and sideLabels and get would throw on an empty list.
                if (tradeFragment.priceLabels.size() > 0) {
                    tradeFragment.pricePicker.setCurrentItem(tradeFragment.selectedIndex);
                    tradeFragment.priceEditText.setText((CharSequence) tradeFragment.priceLabels.get(tradeFragment.selectedIndex));
                    tradeFragment.pickerPrefixText.setText((CharSequence) tradeFragment.sideLabels.get(tradeFragment.selectedIndex));
                }
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (tradeFragment.isAdded()) {
            tradeFragment.progressLayout.setVisibility(View.GONE);
            tradeFragment.orderButton.setEnabled(true);
            tradeFragment.orderButton.setFocusable(true);
            tradeFragment.showMessage(message);
        }
    }

    @Override
    public final void onError(Throwable error) {
        if (tradeFragment.isAdded()) {
            tradeFragment.progressLayout.setVisibility(View.GONE);
            tradeFragment.orderButton.setEnabled(true);
            tradeFragment.orderButton.setFocusable(true);
            // Unlike the dashboard listener, a timeout is shown as a plain message and other
            // failures go through the session-end notice.
            if (error instanceof SocketTimeoutException) {
                tradeFragment.showMessage(tradeFragment.getString(R.string.connection_timeout));
            } else {
                tradeFragment.activity.showSessionEndNotice(tradeFragment.getString(R.string.no_network));
            }
        }
    }
}
