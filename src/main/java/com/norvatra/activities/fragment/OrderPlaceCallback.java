/*
 * Handles the reply to placing an order from OrderPreviewFragment, hiding the loading layout in
 * every branch. A non-blank reply without the SESSEXPD marker is parsed with DbParser. Mode "1"
 * means success and "2" means success with a warning; both save the entered password,
 * DES-encrypted, when isSkipTradingPwd is set. Other modes report failure, adding the alternate
 * text when present. Server errors and failures report the problem and then go back.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.DbParser;
import com.norvatra.activities.api.parser.data.ParsedRecord;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.CryptoUtils;

import java.net.SocketTimeoutException;

final class OrderPlaceCallback implements StringResultCallback {
    final OrderPreviewFragment fragment;
    /**
     * The password entered for this order, used only to be saved after a successful placement.
     */
    final String password;

    OrderPlaceCallback(OrderPreviewFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public final void onResult(String response) {
        if (fragment.isAdded()) {
            if (fragment.loadingLayout != null) {
                fragment.loadingLayout.setVisibility(View.GONE);
            }
            if (!response.trim().equals("")) {
                if (response.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(response);
                    fragment.activity.showToast(parser.sessionExpired);
                } else {
                    DbParser dbParser = new DbParser(response);
                    dbParser.parse();
                    ParsedRecord parsedRecord = dbParser.result;
                    // A null mode, or any mode other than "1" or "2", falls to the failure
                    // branches. For example, mode "2" with secondValue "X" shows
                    // order_success_with_warning followed by " (X)".
                    if (parsedRecord.mode != null && (parsedRecord.mode.equals("1") || parsedRecord.mode.equals("2"))) {
                        // userSession is fetched from AppPreferences when the fragment has none
                        // yet.
                        if (fragment.userSession == null) {
                            fragment.userSession = AppPreferences.getInstance(fragment.activity);
                        }
                        if (fragment.userSession.isSkipTradingPwd()) {
                            fragment.userSession.setPassword(CryptoUtils.encryptDes(password));
                        }
                        if (parsedRecord.mode.equals("2")) {
                            // The flag passed to showMessageDialog is false for success and true
                            // for failure.
                            fragment.showMessageDialog(fragment.getString(R.string.order_success_with_warning) + " (" + parsedRecord.secondValue + ")", false);
                        } else {
                            fragment.showMessageDialog(fragment.getString(R.string.order_success), false);
                        }
                    } else if (parsedRecord.alternate != null && parsedRecord.alternate.length() > 0) {
                        // A non-empty alternate is added in parentheses to the failure text.
                        fragment.showMessageDialog(fragment.getString(R.string.order_failed) + " (" + parsedRecord.alternate + ")", true);
                    } else {
                        fragment.showMessageDialog(fragment.getString(R.string.order_failed), true);
                    }
                }
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isAdded()) {
            if (fragment.loadingLayout != null) {
                fragment.loadingLayout.setVisibility(View.GONE);
            }
            fragment.showMessage(message);
            // After the message is shown, the screen is left through onBackPressed.
            fragment.activity.onBackPressed();
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            if (fragment.loadingLayout != null) {
                fragment.loadingLayout.setVisibility(View.GONE);
            }
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
            // A failure of either kind also leaves the screen.
            fragment.activity.onBackPressed();
        }
    }
}
