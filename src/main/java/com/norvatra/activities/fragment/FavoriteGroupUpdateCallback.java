/*
 * Handles the reply to updating a favourite group from FavoriteFragment, with the same attached
 * check, progress hiding and session-expiry check as the other group callbacks. The reply is
 * wrapped in ResponseRecordH and its message parsed as XML; the ErrMsg of UpdateFavouriteGroup
 * elements is shown when non-empty. Otherwise the groups are fetched again with 1002, the type the
 * spinner listener uses when an existing group is chosen. Failures show the reply, a timeout
 * message or a no-network notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.data2.XmlParser;
import com.norvatra.activities.response.ResponseRecordH;

import java.net.SocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FavoriteGroupUpdateCallback implements StringResultCallback {

    private final FavoriteFragment fragment;

    FavoriteGroupUpdateCallback(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String result) {
        if (fragment.isAdded()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }

            if (!result.trim().equals("")) {
                if (result.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(result);
                    fragment.activity.showToast(parser.sessionExpired);
                    return;
                }

                ResponseRecordH response = new ResponseRecordH(result);
                XmlParser xmlParser = new XmlParser(response.message);
                Document doc = xmlParser.parse();
                // Each pass overwrites response.value, so only the last UpdateFavouriteGroup
                // element's ErrMsg counts; with no such element, value keeps its earlier content.
                NodeList nodeList = (NodeList) doc.getElementsByTagName("UpdateFavouriteGroup");

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element node = (Element) nodeList.item(i);
                    response.value = XmlParser.getElementText(node, "ErrMsg");
                }

                // A null or empty error text counts as success.
                if (response.value != null && response.value.length() > 0) {
                    fragment.showMessage(response.value);
                } else {
                    fragment.fetchGroups(1002);
                }
            }
        }
    }

    @Override
    public final void onServerError(String response) {
        if (fragment.isAdded()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            fragment.showMessage(response);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }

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
