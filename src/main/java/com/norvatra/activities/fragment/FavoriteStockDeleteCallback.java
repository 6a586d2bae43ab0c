/*
 * Handles the reply to deleting a stock from a favourite group in FavoriteListFragment. The option
 * dialog is dismissed on every path while the fragment is attached. A non-blank reply is checked
 * for session expiry, then its ResponseRecordD message is parsed as XML for the ErrMsg of
 * DeleteFavouriteStock. An empty error shows a success toast and calls the fragment listener's
 * onConfirm; otherwise the error text is shown.
 */
package com.norvatra.activities.fragment;

import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.data2.XmlParser;
import com.norvatra.activities.response.ResponseRecordD;

import java.net.SocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FavoriteStockDeleteCallback implements StringResultCallback {

    private final FavoriteListFragment fragment;

    FavoriteStockDeleteCallback(FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String result) {
        if (fragment.isAdded()) {
            // loadingDialog2 must be set before this runs, since it is dismissed without a null
            // check.
            fragment.loadingDialog2.dismiss();

            if (!result.trim().equals("")) {
                if (result.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(result);
                    fragment.activity.showToast(parser.sessionExpired);
                    return;
                }

                ResponseRecordD response = new ResponseRecordD(result);
                XmlParser xmlParser = new XmlParser(response.message);
                Document doc = xmlParser.parse();
                NodeList nodeList = (NodeList) doc.getElementsByTagName("DeleteFavouriteStock");

                // Each pass overwrites response.value, so only the last DeleteFavouriteStock
                // element's ErrMsg counts.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element node = (Element) nodeList.item(i);
                    response.value = XmlParser.getElementText(node, "ErrMsg");
                }

                // A null or zero-length error text counts as success.
                if (response.value != null && response.value.length() != 0) {
                    fragment.showMessage(response.value);
                } else {
                    Toast.makeText(fragment.activity, "Stocks deleted successfully", Toast.LENGTH_SHORT).show();
                    fragment.listener.onConfirm();
                }
            }
        }
    }

    @Override
    public final void onServerError(String response) {
        if (fragment.isAdded()) {
            fragment.loadingDialog2.dismiss();
            fragment.showMessage(response);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            fragment.loadingDialog2.dismiss();

            // A timeout is shown as a message; any other throwable gives the no-network session
            // notice.
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
