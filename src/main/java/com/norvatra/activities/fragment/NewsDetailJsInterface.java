/*
 * Bridge for the news web view's JavaScript. processHTML receives the page HTML and, when it
 * contains "File not found!", shows the not-found state. That change is posted to the UI thread
 * because JavaScript interface calls do not arrive on it.
 */
package com.norvatra.activities.fragment;

import android.webkit.JavascriptInterface;

final class NewsDetailJsInterface {
    final NewsDetailFragment fragment;

    NewsDetailJsInterface(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public final void processHTML(String html) {
        if (html.contains("File not found!")) {
            if (fragment.activity != null) {
                fragment.activity.runOnUiThread(new NewsNotFoundRunnable(this));
            }
        }
    }
}
