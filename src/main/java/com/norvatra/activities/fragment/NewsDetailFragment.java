/*
 * Shows one news or research item in a WebView, loading the address passed to newInstance.
 * Addresses that contain "ResearchMobile" open through the Google Docs embedded viewer; all others
 * load directly with zoom and wide-viewport settings. JavaScript is enabled, a bridge object is
 * exposed to the page as HTMLOUT, and page events go to DetailWebClient.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvatra.activities.R;

public class NewsDetailFragment extends BaseFragment {

    private static String detailUrlKey = "DETAIL_URL";
    TextView fileNotFoundLabel;
    WebView webView;
    private String detailUrl;

    public static NewsDetailFragment newInstance(String detailUrl) {
        NewsDetailFragment fragment = new NewsDetailFragment();

        Bundle args = new Bundle();
        args.putString(detailUrlKey, detailUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_details, container, false);
        if (getArguments() != null) {
            detailUrl = getArguments().getString(detailUrlKey);
        }
        WebView pdfView = (WebView) view.findViewById(R.id.new_detail_web);
        webView = pdfView;
        pdfView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NewsDetailJsInterface(this), "HTMLOUT");
        webView.setWebViewClient(new DetailWebClient(this));
        fileNotFoundLabel = (TextView) view.findViewById(R.id.lblFileNotExists);
        // A null or empty address, which buildDetailUrl returns for an unknown news key, leaves
        // the WebView blank.
        if (detailUrl != null && !detailUrl.equals("")) {
            if (detailUrl.contains("ResearchMobile")) {
                if (webView == null) return view;
                // Research items are shown through the document viewer rather than loaded
                // directly, with the item's address passed as the viewer's url parameter.
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + detailUrl);
            } else {
                if (webView == null) return view;
                // Only directly loaded pages get the zoom and overview settings.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.loadUrl(detailUrl);
            }
        }
        return view;
    }

    @Override
    public final void onPositionChanged(int position) {
    }
}
