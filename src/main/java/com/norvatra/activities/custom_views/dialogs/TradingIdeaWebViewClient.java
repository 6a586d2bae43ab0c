/*
 * WebViewClient that only holds its TradingIdeaDialog and overrides nothing, leaving default page
 * loading.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.webkit.WebViewClient;

final class TradingIdeaWebViewClient extends WebViewClient {
    final TradingIdeaDialog outer;

    TradingIdeaWebViewClient(TradingIdeaDialog dialog) {
        this.outer = dialog;
    }
}
