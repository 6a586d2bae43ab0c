/*
 * Drives the indices chart WebView: links inside the page are not followed, and each finished page
 * load makes the fragment show and fill the chart.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for loading the indices chart.
 */
public final class IndicesWebViewClient extends WebViewClient {
    final IndicesFragment fragment;

    public IndicesWebViewClient(IndicesFragment indicesFragment) {
        this.fragment = indicesFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Block navigation within the WebView
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        // The progress bar goes first, then the chart is refreshed, and only then is data for
        // fragment.indexCode requested, so the request follows a loaded page.
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.refreshChart();
        this.fragment.requestIndexData(this.fragment.indexCode);
    }
}
