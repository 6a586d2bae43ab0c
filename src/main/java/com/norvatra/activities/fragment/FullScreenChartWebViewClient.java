/*
 * Once the full-screen chart page has loaded, pushes the fragment's current price, change and
 * change percentage into the page by calling its liveUpdatePrice JavaScript function.
 */
package com.norvatra.activities.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FullScreenChartWebViewClient extends WebViewClient {
    final FullScreenChartFragment fragment;

    FullScreenChartWebViewClient(FullScreenChartFragment fullScreenChartFragment) {
        this.fragment = fullScreenChartFragment;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // All three values must be present; if chartInfo or any of them is null, the page is left
        // as loaded.
        if (!(this.fragment.chartInfo == null || this.fragment.chartInfo.price == null || this.fragment.chartInfo.change == null || this.fragment.chartInfo.changePercent == null)) {
            this.fragment.changePercent = this.fragment.chartInfo.changePercent;
            // replace drops every percent sign, so "1.25%" reaches the page as "1.25".
            if (this.fragment.changePercent.contains("%")) {
                this.fragment.changePercent = this.fragment.changePercent.replace("%", "");
            }
            this.fragment.webChart.loadUrl("javascript:liveUpdatePrice('" + this.fragment.chartInfo.price + "','" + this.fragment.chartInfo.change + "','" + this.fragment.changePercent + "')");
        }
    }
}
