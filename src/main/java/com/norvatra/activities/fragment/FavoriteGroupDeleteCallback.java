/*
 * Handles the reply to deleting a favourite group from FavoriteFragment. After the attached check,
 * progress hiding and session-expiry check, the reply is wrapped in ResponseRecordC and its
 * message parsed as XML. The ErrMsg of DeleteFavouriteGroup elements decides the outcome: a
 * non-empty one is shown, otherwise the pager pages are refreshed, the deleted group's id is
 * passed to saveSelectedGroup and the groups are fetched again. Failures show the reply, a timeout
 * message or a no-network notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.data2.XmlParser;
import com.norvatra.activities.response.ResponseRecordC;

import java.net.SocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class FavoriteGroupDeleteCallback implements StringResultCallback {

    private final FavoriteFragment fragment;
    /**
     * Id of the group being deleted, passed to saveSelectedGroup once the server reports no error.
     */
    private final String groupId;

    FavoriteGroupDeleteCallback(FavoriteFragment fragment, String groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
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

                ResponseRecordC response = new ResponseRecordC(result);
                XmlParser xmlParser = new XmlParser(response.message);
                Document doc = xmlParser.parse();
                // Each pass overwrites response.value, so only the last DeleteFavouriteGroup
                // element's ErrMsg counts; with no such element, value keeps whatever it held
                // before the loop.
                NodeList nodeList = (NodeList) doc.getElementsByTagName("DeleteFavouriteGroup");

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element node = (Element) nodeList.item(i);
                    response.value = XmlParser.getElementText(node, "ErrMsg");
                }

                // A null or empty error text counts as success.
                if (response.value != null && response.value.length() > 0) {
                    fragment.showMessage(response.value);
                } else {
                    // Pages are refreshed before the group list is fetched again; 1003 follows
                    // 1001 for add and 1002 for update as the code passed to fetchGroups.
                    fragment.pagerAdapter.refreshAll();
                    fragment.saveSelectedGroup(groupId);
                    fragment.fetchGroups(1003);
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
