package com.norvatra.activities.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps news pages inside the WebView. When a page has loaded, its HTML is handed to the "HTMLOUT"
 * bridge (NewsDetailJsInterface), which shows the not-found label for a "File not found!" page.
 */
final class DetailWebClient extends WebViewClient {
    final NewsDetailFragment fragment;

    DetailWebClient(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        view.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
    }
}
