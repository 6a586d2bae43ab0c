/*
 * Shows an intraday chart for one stock in a WebView by loading a bundled HTML page and exposing a
 * JsBridge to it under the name WebSocketFactory. The stock comes in through the fragment
 * arguments and is unpacked in onCreateView. loadChart is then called from onCreateView, from
 * onRefresh and, after a delay, when the fragment becomes visible. A loading flag stops these
 * callers from starting a second load until hideProgress clears it. On teardown, or when the page
 * is hidden, the page's update timer is stopped, the bridge is removed and a fixed message is sent
 * through SocketManager.
 */
package com.norvatra.activities.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norvatra.activities.R;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.javascript.JsBridge;

import java.lang.reflect.Field;
import java.util.List;

public class StockChartFragment extends BaseFragment {

    public WebView webView;
    private ProgressBar progressBar;
    /**
     * Filled from the StockInfo argument in onCreateView: exchange from code, symbol from
     * stockIndex, name from name.
     */
    String name, exchange, symbol;
    /**
     * True from the start of loadChart until hideProgress runs; while it is set, loadChart returns
     * at once.
     */
    boolean loading;
    public List<String> pendingCalls;
    private final int requestCode = 1001;

    /**
     * Passes the stock as a serializable argument so that onCreateView can read it back under the
     * same key, including after the fragment is recreated.
     */
    public static StockChartFragment newInstance(StockInfo stock) {
        StockChartFragment f = new StockChartFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock_info", stock);
        f.setArguments(args);

        return f;
    }

    @Override
    public final void onPositionChanged(int position) {

    }

    @SuppressLint("AddJavascriptInterface")
    final void loadChart() {
        if (loading)
            return;

        // The flag is set before the null check, so a stock without a symbol or exchange leaves
        // loading true, and later calls return at once until hideProgress runs.
        loading = true;

        if (symbol == null || exchange == null) {
            return;
        }

        // A missing name becomes an empty string, and each & in a name is percent-encoded as %26.
        if (name != null) {
            if (name.contains("&")) {
                name = name.replace("&", "%26");
            }
        } else {
            name = "";
        }
        webView.loadUrl("file:///android_asset/mobile_mchart/stock_intra.html");
        // The bridge is added after loadUrl is called; releaseResources and onDestroyView remove
        // it by the same name.
        webView.addJavascriptInterface(new JsBridge(), "WebSocketFactory");
    }

    /**
     * Called by ChartWebViewClient when a page has finished: hides the spinner and clears loading,
     * so onRefresh and ChartRefresher can load the chart again.
     */
    static void hideProgress(StockChartFragment fragment) {
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        fragment.loading = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stk_chart, container, false);
        if (getArguments() != null) {
            StockInfo s = (StockInfo) getArguments().getSerializable("stock_info");
            if (s != null) {
                exchange = s.code;
                symbol = s.stockIndex;
                name = s.name;
            }
        }
        webView = (WebView) root.findViewById(R.id.webchart);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new ChartWebViewClient(this));

        // Called only after webView and progressBar are assigned, because loadChart uses webView
        // and the page-finished callback hides progressBar.
        loadChart();

        return root;
    }

    /**
     * Unlike onDestroyView, this drops the pendingCalls list as well as clearing it.
     */
    public final void releaseResources() {
        if (pendingCalls != null) {
            pendingCalls.clear();
            pendingCalls = null;
        }
        // clearView is used below API 18; newer versions blank the page by loading about:blank
        // instead.
        if (Build.VERSION.SDK_INT < 18) {
            //noinspection deprecation
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        webView.clearCache(true);

        // Calls the page's stopUpdateInterval function, then removes the bridge and sends the same
        // fixed socket message that onDestroyView and setUserVisibleHint send. The send is skipped
        // when activity is null.
        webView.loadUrl("javascript:stopUpdateInterval()");
        webView.removeJavascriptInterface("WebSocketFactory");
        if(activity!=null){
            SocketManager.getInstance(activity).send("{\"data\":{\"1\":-1,\"34\":0,\"67\":0,\"66\":0},\"mt\":\"RR\"}");
        }
    }

    @Override
    public final void onRefresh() {
        // Skips detached or hidden fragments, so a refresh reloads only a chart that is on screen.
        if (!isAdded() || !isVisible()) {
            return;
        }
        loadChart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pendingCalls != null) {
            pendingCalls.clear();
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.loadUrl("javascript:stopUpdateInterval()");
            webView.removeJavascriptInterface("WebSocketFactory");
            webView.loadUrl("about:blank");
            webView.removeAllViews();
        }
        if(activity!=null){
            SocketManager.getInstance(activity).send("{\"data\":{\"1\":-1,\"34\":0,\"67\":0,\"66\":0},\"mt\":\"RR\"}");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the support library's child fragment manager so it is recreated on reattach
        try {
            // A missing field or denied access is rethrown unchecked, so the detach fails instead
            // of continuing with the old manager.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // new Handler() posts to the calling thread's looper, and ChartRefresher runs 500 ms later
        // instead of loading at once. When the fragment is not added or not visible, the socket
        // message is sent instead.
        if (isAdded() && isVisibleToUser) {
            new Handler().postDelayed(new ChartRefresher(this), 500);
            return;
        }
        if(activity!=null){
            SocketManager.getInstance(activity).send("{\"data\":{\"1\":-1,\"34\":0,\"67\":0,\"66\":0},\"mt\":\"RR\"}");
        }
    }


}
