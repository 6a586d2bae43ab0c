/*
 * Handles the reply to moving a stock between favourite groups in FavoriteListFragment. On a reply
 * both the option dialog and the move dialog are closed if showing, session expiry is checked, and
 * the ResponseRecordF message is parsed as XML for the ErrMsg of MovFavouriteStock elements. With
 * no error, a toast names the target group and the fragment listener's onConfirm is called.
 * Failures close both dialogs and show the reply, a timeout message or a no-network notice.
 */
package com.norvatra.activities.fragment;

import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.data2.XmlParser;
import com.norvatra.activities.response.ResponseRecordF;

import java.net.SocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FavoriteStockMoveCallback implements StringResultCallback {

    private final FavoriteListFragment fragment;
    /**
     * Name of the target group, used only in the success toast.
     */
    private final String groupName;

    FavoriteStockMoveCallback(FavoriteListFragment fragment, String groupName) {
        this.fragment = fragment;
        this.groupName = groupName;
    }

    @Override
    public final void onResult(String result) {
        if (fragment.isAdded()) {
            // The isShowing checks let this run when either dialog was never created or is already
            // closed.
            if (fragment.loadingDialog2 != null && fragment.loadingDialog2.isShowing()) {
                fragment.loadingDialog2.dismiss();
            }

            if (fragment.moveDialog != null && fragment.moveDialog.isShowing()) {
                fragment.moveDialog.dismiss();
            }

            if (!result.trim().equals("")) {
                if (result.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(result);
                    fragment.activity.showToast(parser.sessionExpired);
                    return;
                }

                ResponseRecordF response = new ResponseRecordF(result);
                XmlParser xmlParser = new XmlParser(response.message);
                Document doc = xmlParser.parse();
                NodeList nodeList = (NodeList) doc.getElementsByTagName("MovFavouriteStock");

                // Each pass overwrites response.value, so only the last MovFavouriteStock
                // element's ErrMsg counts.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element node = (Element) nodeList.item(i);
                    response.value = XmlParser.getElementText(node, "ErrMsg");
                }

                // A null or zero-length error text counts as success.
                if (response.value != null && response.value.length() != 0) {
                    fragment.showMessage(response.value);
                } else {
                    Toast.makeText(fragment.activity, "Stock moved to " + groupName, Toast.LENGTH_SHORT).show();
                    fragment.listener.onConfirm();
                }
            }
        }
    }

    @Override
    public final void onServerError(String response) {
        if (fragment.isAdded()) {
            // Both dialogs must be set here, since they are dismissed without null checks.
            fragment.loadingDialog2.dismiss();
            fragment.moveDialog.dismiss();
            fragment.showMessage(response);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            fragment.loadingDialog2.dismiss();
            fragment.moveDialog.dismiss();

            if (throwable instanceof SocketTimeoutException) {
                // A timeout is shown as a message; any other throwable gives the no-network
                // session notice.
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
