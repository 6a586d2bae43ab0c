/*
 * Shows one trading idea page in a WebView. newInstance stores the URL in the fragment arguments.
 * onCreateView reads it back, enables JavaScript, attaches DetailWebViewClient with this fragment,
 * and loads the URL with zoom and wide-viewport settings. A null or empty URL leaves the WebView
 * without a page.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvatra.activities.R;

public class TradingIdeaDetailFragment extends BaseFragment {


    private WebView webView;
    private TextView noFileLabel;
    private String detailUrl;
    /**
     * Argument key shared by newInstance, which writes the URL, and onCreateView, which reads it.
     */
    private static String keyDetailUrl = "DETAIL_URL";

    public static TradingIdeaDetailFragment newInstance(String url) {
        TradingIdeaDetailFragment fragment = new TradingIdeaDetailFragment();
        Bundle data = new Bundle();
        data.putString(keyDetailUrl, url);
        fragment.setArguments(data);
        return fragment;
    }


    @Override
    public final void onPositionChanged(int newPosition) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_details,
                container, false);

        // Arguments survive fragment re-creation, so the URL is read from them rather than kept in
        // a field by newInstance.
        if(getArguments() != null){
            detailUrl = getArguments().getString(keyDetailUrl);
        }

        webView = (WebView) view.findViewById(R.id.new_detail_web);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new DetailWebViewClient(this));

        noFileLabel = (TextView) view.findViewById(R.id.lblFileNotExists);


        // The zoom and viewport settings are applied only when there is a URL to load.
        if(detailUrl != null && !detailUrl.equals("") && webView != null){
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl(detailUrl);
        }



        return view;
    }
}
