/*
 * WebViewClient holding its WebPageDialog; it overrides nothing, so default WebView handling
 * applies.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.webkit.WebViewClient;

final class OuterWebViewClient extends WebViewClient {
    final WebPageDialog outer;

    OuterWebViewClient(WebPageDialog dialog) {
        this.outer = dialog;
    }
}
