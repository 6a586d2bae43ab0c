/*
 * WebViewClient for the trading idea detail screen. It keeps a reference to its fragment but
 * overrides none of the client's callbacks, so default WebView behaviour applies.
 */
package com.norvatra.activities.fragment;

import android.webkit.WebViewClient;

final class DetailWebViewClient extends WebViewClient {
    final TradingIdeaDetailFragment fragment;

    DetailWebViewClient(TradingIdeaDetailFragment tradingIdeaDetailFragment) {
        this.fragment = tradingIdeaDetailFragment;
    }
}
