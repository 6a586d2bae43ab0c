/*
 * Shows a fixed page from the app's server in a WebView: when the view is built it joins the
 * configured server address with a page path and loads it with JavaScript on and file access off,
 * and it drops the WebView reference when the view is torn down.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvatra.activities.R;

public class AboutUsFragment extends BaseFragment {

    private WebView newsDetailWeb;

    // Page path, relative to the server URL
    private String pageUrl="aboutUs.html";

    public static AboutUsFragment newInstance() {
        final AboutUsFragment f = new AboutUsFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_details, container, false);
        newsDetailWeb = (WebView)v.findViewById(R.id.new_detail_web);
        newsDetailWeb.getSettings().setJavaScriptEnabled(true);
        newsDetailWeb.getSettings().setAllowFileAccess(false);
        String url = null;
        // A null or empty path skips loading and leaves a blank WebView; with the default path the
        // URL is the server_url string followed by aboutUs.html.
        if( pageUrl != null && !pageUrl.equals("")) {
            url = getString(R.string.server_url) + pageUrl;

            newsDetailWeb.loadUrl(url);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field lets the destroyed view hierarchy be collected while the fragment
        // instance itself may live on.
        this.newsDetailWeb = null;
    }

    @Override
    public final void onPositionChanged(int pos) {
    }
}
