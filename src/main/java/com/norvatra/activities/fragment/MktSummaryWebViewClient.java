/*
 * Draws the market summary chart by calling the fragment's drawChart each time the WebView
 * finishes loading a page, after the default WebViewClient handling.
 */
package com.norvatra.activities.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MktSummaryWebViewClient extends WebViewClient {
    final DefaultMktSummaryFragment fragment;

    MktSummaryWebViewClient(DefaultMktSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.drawChart();
    }
}
