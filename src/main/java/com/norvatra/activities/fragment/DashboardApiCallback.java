/*
 * Handles the reply to a dashboard data request and can also start quote streaming for favorite
 * widgets. A non-empty reply without the SESSEXPD marker goes to StockListUpdateTask on a new
 * thread. That task loads the groups and then posts StockListRefreshTask back to the UI thread. A
 * reply carrying the marker only shows the parsed session-expired text. When streamQuotes is set,
 * each favorite-type entry whose group id matches a loaded group gets a request sent through
 * SocketManager. Every callback first checks isAdded, because getString and the activity are only
 * usable while the fragment is attached.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.StockGroupRepository;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DashboardApiCallback implements StringResultCallback {
    final DashboardFragment fragment;
    /**
     * Read later by StockListRefreshTask on the UI thread; when true, the favorite group picker is
     * shown after the groups load.
     */
    final boolean loadFavorites;
    final boolean streamQuotes;

    DashboardApiCallback(DashboardFragment fragment, boolean loadFav, boolean streamQuotes) {
        this.fragment = fragment;
        loadFavorites = loadFav;
        this.streamQuotes = streamQuotes;
    }

    @Override
    public final void onResult(String response) {

        if (fragment.isAdded()) {

            if (response != null) {
                if (response.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(response);
                    fragment.activity.showToast(parser.sessionExpired);
                } else if (!response.equals("")) {
                    // Set before the worker starts because StockListUpdateTask calls
                    // dataManager.loadGroups without a null check.
                    if (fragment.dataManager == null) {
                        fragment.dataManager = StockGroupRepository.getInstance();
                    }
                    Thread thread = new Thread(new StockListUpdateTask(this, response));
                    thread.start();
                }
            }
            // This block runs right after the worker thread is started and does not wait for it,
            // so it matches against whatever fragment.groups holds at this moment; a null response
            // still reaches it.
            if (streamQuotes) {
                try {
                    if (fragment.favoritesStore != null) {
                        JSONArray favs = fragment.favoritesStore.getFavorites();
                        for (int i = 0; i < favs.length(); i++) {
                            JSONObject fav = favs.getJSONObject(i);
                            if (fav.getString(fragment.getString(R.string.fav_type)).equals(fragment.getString(R.string.type_favorite))) {
                                if (fragment.groups != null) {
                                    for (int yy = 0; yy < fragment.groups.size(); yy++) {
                                        Map<String, String> oneGroup = fragment.groups.get(yy);
                                        if (fav.getString(fragment.getString(R.string.fav_group_id)).equals(oneGroup.get("ID"))
                                                && fragment.userSession != null) {
                                            // Trade method is 1 when the session's interval
                                            // setting equals the streaming string, and 2
                                            // otherwise; it is passed to
                                            // MessageBuilder.buildRjRequest with the group id and
                                            // the formatted symbols.
                                            int trade_method = 2;
                                            if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                                                trade_method = 1;
                                            }
                                            String symb = DashboardFragment.formatSymbols(oneGroup.get("Stocks"));
                                            String json = MessageBuilder.buildRjRequest(oneGroup.get("ID"), symb, trade_method);
                                            SocketManager.getInstance(fragment.activity).send(json);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException js) {
                    // A missing key on any favorite ends the whole loop here, so the favorites
                    // after it in the array get no request.
                    js.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {

        if (fragment.isAdded()) {
            if (throwable instanceof SocketTimeoutException) {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.showMessage(fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (fragment.isAdded()) {
            fragment.showMessage(message);
        }
    }
}
