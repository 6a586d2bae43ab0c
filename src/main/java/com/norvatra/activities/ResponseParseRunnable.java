/*
 * Runs on the worker thread started by ApiResponseHandler. It rebuilds the response into a page,
 * copies a session id from it into the parser's login data, then asks the activity to sync the
 * default account when the socket manager is not connected.
 */
package com.norvatra.activities;

import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.html.LoginHtmlParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

final class ResponseParseRunnable implements Runnable {
    final ApiResponseHandler callback;
    final String response;

    ResponseParseRunnable(ApiResponseHandler callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        LoginHtmlParser parser = LoginHtmlParser.getInstance(callback.activity);
        String page = parser.buildPage(response);
        // A null page skips parsing, but the socket check below still runs.
        if (page != null) {
            Document doc = Jsoup.parse(page);
            Element body = doc.body();
            if (doc.getElementById("table") != null) {
                Elements cells = body.getElementsByTag("TD");
                for (Element cell : cells) {
                    // Each TD with id SSID overwrites the stored id, so the last one in the body
                    // wins.
                    if (cell.attr("id").equals("SSID")) {
                        String sessionId = cell.text();
                        parser.loginData.sessionId = sessionId;
                    }
                }
            }
        }
        SocketManager socketManager = SocketManager.getInstance(callback.activity);
        if (!socketManager.connected)
            callback.activity.syncDefaultAccount();
    }
}
