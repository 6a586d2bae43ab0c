/*
 * Pulls the available trading limit out of a trade reply away from the UI thread, then hands it to
 * the UI. TradeResponseHandler starts it on a new thread. It parses the page with jsoup, stores
 * the text in the shared parser's message field, and posts AvailLimitUpdater to the UI thread,
 * which reads that field.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.html.LoginHtmlParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.Iterator;

final class AvailLimitParser implements Runnable {
    final TradeResponseHandler handler;
    final String responseHtml;

    AvailLimitParser(TradeResponseHandler tradeResponseHandler, String str) {
        this.handler = tradeResponseHandler;
        this.responseHtml = str;
    }

    @Override
    public final void run() {
        LoginHtmlParser instance = LoginHtmlParser.getInstance(this.handler.fragment.activity);
        // buildPage can return null. In that case parsing is skipped, but the updater is still
        // posted, so the label shows whatever message already held.
        String page = instance.buildPage(this.responseHtml);
        if (page != null) {
            Document parse = Jsoup.parse(page);
            Element body = parse.body();
            // Only pages that contain an element with id "table" are searched. Every TD is scanned
            // without breaking, so if several cells carry id AVAILLIMIT, the last one wins.
            if (parse.getElementById("table") != null) {
                Iterator<Element> it = body.getElementsByTag("TD").iterator();
                while (it.hasNext()) {
                    Element element = it.next();
                    if (element.attr("id").equals("AVAILLIMIT")) {
                        instance.message = element.text();
                    }
                }
            }
        }
        // The activity can be gone by the time parsing finishes, and posting through a null
        // activity would throw.
        if (this.handler.fragment.activity != null) {
            this.handler.fragment.activity.runOnUiThread(new AvailLimitUpdater(this, instance));
        }
    }
}
