/*
 * When the chart page finishes loading, hides the progress bar and calls the page's plotChart
 * function with the fragment's index id and current price. The call is made when either value is
 * non-zero. It then subscribes to quotes for the index.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class IndicesWebViewClient2 extends WebViewClient {
    final DefaultIndicesFragment fragment;

    public IndicesWebViewClient2(DefaultIndicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }

        // For example, indexId 5 with currentPrice 0 still plots, because only one of the two
        // needs to be non-zero.
        if (fragment.webChart != null && (fragment.indexId != 0 || fragment.currentPrice != 0)) {

            String urls = "javascript:plotChart("
                    + fragment.indexId + ","
                    + fragment.currentPrice + ","
                    + "'hlib', 'light', 'android'"
                    + ")";
            fragment.webChart.loadUrl(urls);
        }
        // Subscribes on every page finish, even when both values are zero and no chart is drawn.
        fragment.subscribeQuote(fragment.indexId);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return false;
    }
}
