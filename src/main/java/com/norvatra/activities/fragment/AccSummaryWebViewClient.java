/*
 * Keeps every link the account summary page follows inside the same WebView, and hides the
 * fragment's progress bar when a page finishes loading.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AccSummaryWebViewClient extends WebViewClient {
    final AccSummaryFragment accSummaryFragment;

    public AccSummaryWebViewClient(AccSummaryFragment accSummaryFragment) {
        this.accSummaryFragment = accSummaryFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Loading the URL here and returning true keeps navigation in this WebView.
        webView.loadUrl(str);
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // The null check lets a page finish quietly when the fragment has no progress bar.
        if (this.accSummaryFragment.progressBar != null) {
            this.accSummaryFragment.progressBar.setVisibility(View.GONE);
        }
    }
}
