/*
 * Shows a full-screen landscape price-history chart in a WebView for the instrument held in
 * chartInfo. loadChart fills a form-encoded template with the instrument's code, name, price and
 * change, then posts it to a server page chosen by chart type. refreshPrice later pushes fresh
 * values from the activity's streaming list into that page through a JavaScript call. Lifecycle
 * callbacks send "7003" socket requests with a frequency index: 1 when the session interval equals
 * the streaming string, 2 otherwise, and 0 when leaving in streaming mode. The page is blanked on
 * pause or hide and posted again on resume, so chartInfo must be set before the view is created or
 * resumed.
 */
package com.norvatra.activities.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.ApiSettings;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.chart.ChartInfo;
import com.norvatra.activities.data.format.AbbreviatedFormatter;
import com.norvatra.activities.data.format.ItemCatalog;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.Logger;

public class FullScreenChartFragment extends BaseFragment {
    public WebView webChart;
    public ChartInfo chartInfo;
    /**
     * Streaming list taken from the host activity in onCreateView and nulled in onDestroyView;
     * refreshPrice does nothing while it is null.
     */
    private ItemCatalog quoteList;
    /**
     * Percent change with any "%" removed, as last sent to the page; written by both loadChart and
     * refreshPrice.
     */
    String changePercent;

    public static FullScreenChartFragment newInstance()
    {
        return new FullScreenChartFragment();
    }

    /**
     * Sends nothing when chartInfo or its feedCode is null, so calls made before chartInfo is
     * assigned are silently dropped.
     */
    private void trackChartEvent(int frequencyIndex) {
        if (this.chartInfo != null && this.chartInfo.feedCode != null) {
            String rsRequest = MessageBuilder.buildRsRequest("7003", frequencyIndex, this.chartInfo.feedCode, "0", "0", "0");
            SocketManager.getInstance(activity).send(rsRequest);
        }
    }

    private void loadChart() {
        if(chartInfo != null)
        {
            String landscapeUrl = "/history_stock_land.asp";
            String postData =
                    "stock_code=[STOCK_CODE]" +
                            "&stock_name=[STOCK_NAME]" +
                            "&price=[PRICE]" +
                            "&change=[CHANGE]" +
                            "&change_per=[CHANGE_PER]" +
                            "&market=[MARKET]" +
                            "&theme=light" +
                            "&bank=hlib";

            // Index charts use another page and other field names and have no market field, so
            // [MARKET] is only replaced on the stock path.
            if (chartInfo.chartType.equals("CHART_INDEX")) {
                landscapeUrl = "/history_index_land.asp";
                postData =   "index_code=[STOCK_CODE]" +
                        "&index_name=[STOCK_NAME]" +
                        "&price=[PRICE]" +
                        "&change=[CHANGE]" +
                        "&change_per=[CHANGE_PER]" +
                        "&theme=light" +
                        "&bank=hlib";
            } else {
                postData = postData.replace("[MARKET]", chartInfo.market);
            }

            String StockName = chartInfo.stockName;

            // The body is form-encoded, so an unescaped "&" would split the name into a new field;
            // for example "A&B Co" is sent as "A%26B%20Co".
            if( StockName != null && StockName.contains("&")) {
                StockName = StockName.replace("&", "%26");
            }

            if (StockName != null && StockName.contains(" ")) {
                StockName = StockName.replace(" ", "%20");
            }

            String url = ApiSettings.baseUrl + getString(R.string.mchart);
            // A placeholder whose value is null is left in the body as its literal bracket text.
            if (chartInfo.stockCode != null) postData = postData.replace("[STOCK_CODE]", chartInfo.stockCode);
            if (StockName != null) postData = postData.replace("[STOCK_NAME]", StockName);
            if (chartInfo.price != null) postData = postData.replace("[PRICE]", chartInfo.price);
            postData = postData.replace("[CHANGE]", (chartInfo.change == null || chartInfo.change.equals("-") ? "-" : chartInfo.change));

            // Strips "%" only when a real value exists, e.g. "1.25%" becomes "1.25"; a null or "-"
            // value is sent as "-" below.
            if (chartInfo.changePercent != null && !chartInfo.changePercent.equals("-")) {
                changePercent = chartInfo.changePercent;
                if (changePercent.contains("%")) changePercent = changePercent.replace("%", "");
            }

            postData = postData.replace("[CHANGE_PER]", (chartInfo.changePercent == null || chartInfo.changePercent.equals("-") ? "-" : changePercent));

            Logger.info("FullScreenChart", url);
            // Posts the body as UTF-8 bytes to baseUrl plus the mchart string plus the chosen
            // page.
            webChart.postUrl(url + landscapeUrl, AndroidUtils.getBytes(postData, "UTF-8"));
        }
    }

    @Override
    public final void onPositionChanged(int i) {
        // Position changes arriving while the fragment is hidden or detached send no request.
        if (isHidden() || isDetached()){
            return;
        }

        trackChartEvent(i);
    }

    public final void refreshPrice() {
        if (isAdded() && quoteList != null) {
            quoteList.getVisibleItems();
            for (DataRecord dataRecord : quoteList.getVisibleItems()) {

                // Matches the record whose integer field "23" equals stockCode and stops at the
                // first match.
                if (String.valueOf(((Integer) dataRecord.get("23")).intValue()).equals(chartInfo.stockCode))
                {
                    // Field "28" is formatted as the last price, and together with field "24" it
                    // gives the change and the percent.
                    String last = AbbreviatedFormatter.formatHundredths(((Integer) dataRecord.get("28")).intValue());
                    String change, chagePercent;
                    // A zero "28" forces a zero change rather than computing one against "24".
                    if (((Integer) dataRecord.get("28")).intValue() == 0)
                    {
                        change = "0.000";
                        chagePercent = "0.00%";
                    }
                    else
                    {
                        change = AbbreviatedFormatter.formatHundredthsDelta(((Integer)dataRecord.get("28")).intValue(), ((Integer) dataRecord.get("24")).intValue());
                        chagePercent = AbbreviatedFormatter.formatHundredthsPercent((Integer) dataRecord.get("28"), (Integer) dataRecord.get("24"));
                    }
                    // A zero change is shown as "-" for both change and percent, matching what
                    // loadChart sends for missing values.
                    if(change.equals("0.000"))
                    {
                        change="-";
                        chagePercent = "-";
                    }
                    if (this.chartInfo != null) {
                        this.chartInfo.changePercent = chagePercent;
                        this.chartInfo.change = change;
                        this.chartInfo.price = last;
                        changePercent = chagePercent;
                        if (changePercent.contains("%")) changePercent = changePercent.replace("%", "");
                        // Calls liveUpdatePrice on the loaded chart page; the values are placed
                        // inside single quotes with no escaping.
                        String url = "javascript:liveUpdatePrice('" + last + "','" + change + "','" + changePercent + "')";
                        this.webChart.loadUrl(url);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_fs_stock_chart, container, false);
            // Starts the feed for this chart: 1 when streaming, 2 otherwise.
            if(userSession != null) {
                if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                    trackChartEvent(1);
                } else {
                    trackChartEvent(2);
                }
            }
            quoteList = activity.streamManager;

            webChart = view.findViewById(R.id.webChart);
            webChart.setScrollContainer(false);
            webChart.setVerticalScrollBarEnabled(false);
            webChart.setHorizontalScrollBarEnabled(false);
            webChart.setWebChromeClient(new WebChromeClient());
            webChart.setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSettings = webChart.getSettings();
            // JavaScript must stay enabled for the chart page and for the liveUpdatePrice calls;
            // LOAD_NO_CACHE makes every post fetch fresh data.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webChart.setWebViewClient(new FullScreenChartWebViewClient(this));

            loadChart();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(userSession != null) {
            // The stop request must run before activity is nulled below, because trackChartEvent
            // sends through it.
            if(userSession.getIntervals().equals(getString(R.string.streaming))) { trackChartEvent(0); }
        }
        if(webChart != null) {
            webChart.clearCache(true);
            webChart.loadUrl("about:blank");
            webChart.removeAllViews();
        }

        // Dropping these references means later refreshPrice calls do nothing and trackChartEvent
        // cannot send.
        this.chartInfo = null;
        this.activity = null;
        this.quoteList = null;
        this.userSession = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden)
        {
            // Blanking only happens when userSession is non-null; showing the fragment again
            // restarts the feed but does not reload the chart, which happens in onResume.
            if(userSession != null) {
                if(userSession.getIntervals().equals(getString(R.string.streaming))) { trackChartEvent(0); }
                if(webChart != null) {
                    webChart.clearCache(true);
                    webChart.loadUrl("about:blank");
                }
            }
        }
        else
        {
            if(userSession != null) {
                if(userSession.getIntervals().equals(getString(R.string.streaming))) {
                    trackChartEvent(1);
                } else {
                    trackChartEvent(2);
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading about:blank stops the chart page while paused; onResume posts the chart again.
        if(webChart != null) {
            webChart.clearCache(true);
            webChart.loadUrl("about:blank");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webChart != null){
            loadChart();
        }
    }
}
