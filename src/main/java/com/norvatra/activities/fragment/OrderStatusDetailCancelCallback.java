/*
 * Handles the server reply to a cancel-order request from the order detail fragment. Each handler
 * ignores the reply if the fragment is no longer added, and hides progressView. onResult checks
 * for the session-expired marker, then parses with DeParser into fragment.cachedResponse and
 * chooses between the submitted message, the trade error, alternate, and secondValue. A
 * secondValue message is shown with a listener that can reopen the cancel password dialog.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.DeParser;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.CryptoUtils;

import java.net.SocketTimeoutException;

final class OrderStatusDetailCancelCallback implements StringResultCallback {
    final OrderStatusDetailFragment fragment;
    /**
     * The password this cancel was sent with. It is stored encrypted on success when the session
     * skips password entry.
     */
    final String value;

    OrderStatusDetailCancelCallback(OrderStatusDetailFragment orderstatusdetailfragment, String s)
    {
        fragment = orderstatusdetailfragment;
        value = s;
    }

    @Override
    public final void onError(Throwable throwable)
    {
        if (fragment.isAdded())
        {
            if (fragment.progressView != null)
                fragment.progressView.setVisibility(View.GONE);
            // Timeouts show the timeout message. Other failures show the session-end notice with
            // the no-network text, and the details are then reloaded.
            if (throwable instanceof SocketTimeoutException)
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            else
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            fragment.refreshDetails();
        }
    }

    @Override
    public final void onResult(String s)
    {
        if (fragment.isAdded())
        {
            if (fragment.progressView != null)
                fragment.progressView.setVisibility(View.GONE);
            // A blank reply does nothing beyond hiding the progress view.
            if (!s.trim().equals(""))
            {
                // A reply containing "SESSEXPD" only shows LoginHtmlParser's sessionExpired text
                // as a toast.
                if (s.contains("SESSEXPD"))
                {
                    LoginHtmlParser loginhtmlparser = LoginHtmlParser.getInstance(fragment.activity);
                    loginhtmlparser.parseSessionExpired(s);
                    fragment.activity.showToast(loginhtmlparser.sessionExpired);
                    return;
                }
                DeParser parser = new DeParser(s);
                parser.parse();
                fragment.cachedResponse = parser.result;
                // With neither alternate nor secondValue set, success requires a non-null
                // position. Otherwise the generic trade error is shown.
                if (fragment.cachedResponse.alternate == null && fragment.cachedResponse.secondValue == null)
                {
                    if (fragment.cachedResponse.position == null)
                    {
                        fragment.showMessage(fragment.getString(R.string.error_trade));
                        return;
                    }
                    // Storing the encrypted password lets OrderStatusDetailResetListener submit
                    // the next cancel without prompting.
                    if (fragment.userSession.isSkipTradingPwd())
                        fragment.userSession.setPassword(CryptoUtils.encryptDes(value));
                    // The amend dialog is also closed on a successful cancel, if it is showing.
                    if (fragment.amendDialog != null && fragment.amendDialog.isShowing())
                        fragment.amendDialog.dismiss();
                    fragment.showMessage(fragment.getString(R.string.cancel_order_submitted));
                    return;
                }
                // alternate wins when both alternate and secondValue are set.
                if (fragment.cachedResponse.alternate != null)
                {
                    fragment.showMessage(fragment.cachedResponse.alternate);
                    return;
                } else
                {
                    fragment.showMessageWithCallback(fragment.cachedResponse.secondValue, new OrderStatusDetailCancelPinDismissListener(this));
                    return;
                }
            }
        }
    }

    @Override
    public final void onServerError(String s)
    {
        if (fragment.isAdded())
        {
            // The server message is shown only when progressView is non-null. The details are
            // reloaded either way.
            if (fragment.progressView != null)
            {
                fragment.progressView.setVisibility(View.GONE);
                fragment.showMessage(s);
            }
            fragment.refreshDetails();
        }
    }
}
