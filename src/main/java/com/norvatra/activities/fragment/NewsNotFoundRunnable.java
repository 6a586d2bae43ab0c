/*
 * Hides the news web view and shows the file-not-found label; INVISIBLE, unlike GONE, keeps the
 * web view's space in the layout.
 */
package com.norvatra.activities.fragment;

import android.view.View;

final class NewsNotFoundRunnable implements Runnable {
    final NewsDetailJsInterface jsInterface;

    NewsNotFoundRunnable(NewsDetailJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public final void run() {
        jsInterface.fragment.webView.setVisibility(View.INVISIBLE);
        jsInterface.fragment.fileNotFoundLabel.setVisibility(View.VISIBLE);
    }
}
