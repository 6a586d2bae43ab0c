/*
 * Runs on the background thread started by PortfoliosCallback. It parses the response text with
 * the LoginHtmlParser instance and posts the resulting texts to the UI thread as a
 * PortfoliosUpdateTask.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.html.LoginHtmlParser;

import java.util.ArrayList;

final class PortfoliosLoadTask implements Runnable {
    final PortfoliosCallback outer;
    /**
     * Holds the full response body handed over by PortfoliosCallback.
     */
    final String symbol;

    PortfoliosLoadTask(PortfoliosCallback portfoliosCallback, String symbol) {
        this.outer = portfoliosCallback;
        this.symbol = symbol;
    }

    @Override
    public final void run() {
        LoginHtmlParser parser = LoginHtmlParser.getInstance(this.outer.fragment.activity);
        parser.parseTexts(this.symbol);
        final ArrayList<String> texts = parser.texts;
        // If the activity is gone, the parsed texts are dropped without touching the fragment.
        if (this.outer.fragment.activity != null) {
            this.outer.fragment.activity.runOnUiThread(new PortfoliosUpdateTask(this, texts));
        }
    }
}
