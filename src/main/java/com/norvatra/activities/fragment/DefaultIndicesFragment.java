/*
 * Shows one market index's quote in a fragment. It finds the stream manager's visible record whose
 * field "264" matches a fixed name, writes that record's prices, volumes and rates into text
 * views, colors them against the previous close, and hosts an intraday chart page in a WebView.
 * onCreateView binds every view before its first refreshData call, since refreshData writes into
 * those views without null checks. onRefresh repeats the refresh and reloads the chart, the arrow
 * buttons switch between two detail panels, and onDestroyView stops the chart script, detaches its
 * JavaScript bridge and drops every view reference.
 */
package com.norvatra.activities.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.AbbreviatedFormatter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.javascript.JsBridge;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

/**
 * Set in onCreateView as the click listener for both arrow layouts, so onClick only ever receives
 * those two view ids.
 */
public class DefaultIndicesFragment extends BaseFragment implements View.OnClickListener {
    private TextView priceText;

    private TextView nameText, priceChangeText, priceChangePercentText;
    private TextView prevCloseText, openPriceText, todayHighText, todayLowText,
            valueText, volumeText, transText, buyRateText;
    private ImageView todayHighIndicator, openPriceIndicator, todayLowIndicator;

    /**
     * Cleared by onRefresh and onDestroyView; nothing in this class sets it to true.
     */
    private boolean needsRefresh;

    /**
     * Null until onCreateView runs, which is why onRefresh and onReload check it before touching
     * the chart.
     */
    public  WebView webChart;
    ProgressBar progressBar;
    /**
     * Formatted last price from the previous refresh. The empty string means nothing has been
     * shown yet, and it picks the first-display branch in refreshData so no slide animation plays.
     */
    private String lastPrice = "";
    private LinearLayout secondLayer, thirdLayer;
    private ImageView leftArrowIcon, rightArrowIcon;

    /**
     * Overwritten from field "23" of the matched record on every refresh.
     */
    int indexId = 0;
    /**
     * Parsed from the formatted field "24" value on every refresh, after commas are turned into
     * dots.
     */
    double currentPrice=0.00;

    public DefaultIndicesFragment() {
    }

    public static DefaultIndicesFragment newInstance() {
        DefaultIndicesFragment defaultIndicesFragment = new DefaultIndicesFragment();
        return defaultIndicesFragment;
    }

    @Override
    public final void onPositionChanged(int position) {
    }

    /**
     * Returns early when the fragment is not attached. Otherwise it rewrites the quote views from
     * the current records and reloads the chart page, which restarts the chart from scratch.
     */
    @Override
    public final void onRefresh() {
        if (!isAdded())
            return;

        needsRefresh = false;
        refreshData();

        if (webChart != null) {
            webChart.loadUrl("file:///android_asset/mobile_mchart/indices_index_intra.html");
        }
    }
    /**
     * Builds the JSON request by string concatenation with cId under key "23" and sends it through
     * the SocketManager instance for the activity. Nothing is sent when the fragment is detached.
     */
    public final void subscribeQuote(int cId) {
        if (!isAdded()) return;
        SocketManager.getInstance(activity).send("{\"data\":{\"23\":" + cId + ",\"24\":0,\"29\":-1},\"mt\":\"RI\"}");
    }
    /**
     * Clears the WebView cache and blanks the page, then runs the page's stopUpdateInterval
     * function. onRefresh or onCreateView must load the chart page again before it shows anything.
     */
    @Override
    public final void onReload() {
        if (webChart != null) {
            webChart.clearCache(true);
            webChart.loadUrl("about:blank");
            webChart.loadUrl("javascript:stopUpdateInterval()");
        }
    }

    /**
     * Does nothing without an attached fragment and a stream manager. It walks all visible records
     * and only updates the views for records whose field "264" equals the fixed name. Every
     * numeric field is cast to int, so each of those fields must hold an Integer or the cast
     * throws.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public final void refreshData() {
        if (!isAdded() || activity.streamManager == null)
            return;

        activity.streamManager.getVisibleItems();
        for (DataRecord rec : activity.streamManager.getVisibleItems()) {
            // Records with other names are skipped entirely. If no record matches, every view
            // keeps its previous text.
            if(rec.getString("264").equals("FBM KLCI")){
            nameText.setText(rec.getString("264"));

            int cid = (int) rec.get("23");
                indexId = (int) rec.get("23");

                String tmpPrice = AbbreviatedFormatter.formatHundredths((int)rec.get("24"));

                // Commas become dots so Double.parseDouble accepts the formatted text, for example
                // "1598,12" parses as 1598.12.
                if(tmpPrice.contains(",")){
                    tmpPrice = tmpPrice.replace(",", ".");

                }
                currentPrice = Double.parseDouble(tmpPrice);

                // Field "28" is the last price, field "24" the previous close
                if (lastPrice.equals("")) {

                    priceText.setText(AbbreviatedFormatter.formatHundredths((int) rec.get("28")));
                    lastPrice = priceText.getText().toString();
                    if ((int) rec.get("28") != 0) {
                        priceChangeText.setText(AbbreviatedFormatter.formatHundredthsDelta((int) rec.get("28"), (int) rec.get("24")));
                        priceChangePercentText.setText(AbbreviatedFormatter.formatHundredthsPercent((int) rec.get("28"), (int) rec.get("24")));
                    } else {
                        priceText.setText(AbbreviatedFormatter.formatHundredths((int) rec.get("24")));
                        priceChangeText.setText("-");
                        priceChangePercentText.setText("-");
                    }
                } else if ((int) rec.get("28") != 0) {

                    String strLastPrice = AbbreviatedFormatter.formatHundredths((int) rec.get("28"));
                    // Both sides are compared as floats after the same comma-to-dot swap.
                    // "1598.10" against "1598.25" differs, so lastPrice moves to the new text and
                    // the labels slide in.
                    if (Float.parseFloat(lastPrice.replace(",", ".")) != Float.parseFloat(strLastPrice.replace(",", "."))) {

                        lastPrice = strLastPrice;
                        // A single Animation instance is shared by all three labels, so they move
                        // together over 500 ms.
                        Animation aniSlideDown= AnimationUtils.loadAnimation(activity, R.anim.anim_slide_down);
                        aniSlideDown.setDuration(500);
                        priceText.startAnimation(aniSlideDown);
                        priceChangeText.startAnimation(aniSlideDown);
                        priceChangePercentText.startAnimation(aniSlideDown);

                        priceText.setText(strLastPrice);
                        if ((int) rec.get("28") != 0) {
                            priceChangeText.setText(AbbreviatedFormatter.formatHundredthsDelta((int) rec.get("28"), (int) rec.get("24")));
                            priceChangePercentText.setText(AbbreviatedFormatter.formatHundredthsPercent((int) rec.get("28"), (int) rec.get("24")));
                        } else {
                            priceChangeText.setText("-");
                            priceChangePercentText.setText("-");
                        }
                    } else {
                        priceText.setText(strLastPrice);
                        if ((int) rec.get("28") != 0) {
                            priceChangeText.setText(AbbreviatedFormatter.formatHundredthsDelta((int) rec.get("28"), (int) rec.get("24")));
                            priceChangePercentText.setText(AbbreviatedFormatter.formatHundredthsPercent((int) rec.get("28"), (int) rec.get("24")));
                        } else {
                            priceChangeText.setText("-");
                            priceChangePercentText.setText("-");
                        }
                    }
                }

            openPriceText.setText(AbbreviatedFormatter.formatHundredths((int)rec.get("25")));
            prevCloseText.setText(AbbreviatedFormatter.formatHundredths((int)rec.get("24")));

            todayHighText.setText(AbbreviatedFormatter.formatHundredths((int)rec.get("26")));
            // A low of Integer.MAX_VALUE is treated as no value and shown as "0.00" rather than
            // formatted.
            if ((int)rec.get("27") == Integer.MAX_VALUE) {
                todayLowText.setText("0.00");
            } else {
                todayLowText.setText(AbbreviatedFormatter.formatHundredths((int)rec.get("27")));
            }

            // Value and volume go through String.valueOf before formatting, with 2 and 0 decimals
            // respectively, so these two fields need not be ints.
            transText.setText(NumberFormatter.formatGrouped((int)rec.get("222")));
            valueText.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(rec.get("221")), 2));
            volumeText.setText(NumberFormatter.formatAbbreviatedDecimals(String.valueOf(rec.get("211")), 0));
            buyRateText.setText(NumberFormatter.formatRoundedPercent(String.valueOf(rec.get("223"))));

                // The buy-rate color comes from re-parsing the label just set: "55%" splits to
                // "55" and gives 55. A label whose text before "%" is not an integer would throw
                // NumberFormatException here.
                String[] text = buyRateText.getText().toString().split("%");
                buyRateText.setTextColor(AndroidUtils.getChangeTextColor(activity, Integer.parseInt(text[0])));

                // Colors are chosen from the change label's text, not the numbers. "0.00" becomes
                // dashes in the unchanged color, a "+" means up, a percent label longer than one
                // character means down, and anything else, such as a single "-", stays unchanged.
                if (priceChangeText.getText().toString().equals("0.00")) {
                    priceChangeText.setText("-");
                    priceChangePercentText.setText("-");
                    priceChangeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                    priceChangePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                }else if (priceChangeText.getText().toString().contains("+")) {
                    priceChangeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                    priceChangePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                }else if (priceChangePercentText.getText().length() > 1) {
                    priceChangeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                    priceChangePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                } else {
                    priceChangeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                    priceChangePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                }

                // The price color compares the absolute last price with the previous close. Last
                // 159825 against close 159800 gives the up color, and a zero last price always
                // gives the unchanged color.
                if((int)rec.get("28") != 0){
                    if ( Math.abs((int)rec.get("28")) > (int)rec.get("24")) {
                        priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                    } else if ( Math.abs((int)rec.get("28")) < (int)rec.get("24")) {
                        priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                    } else {
                        priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        }
                    }else{
                        priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                }

                // The open price is colored against the previous close. Close 159800 with open
                // 159500 gives the down color and the market_down image, while an open of zero
                // uses the default text color.
                if((int)rec.get("25") != 0){
                    openPriceIndicator.setVisibility(View.INVISIBLE);
                    if ((int)rec.get("24") > (int)rec.get("25")) {
                        openPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                        openPriceIndicator.setImageResource(AndroidUtils.resolveAttrResourceId(activity, R.attr.market_down));
                    } else if ((int)rec.get("24") < (int)rec.get("25")) {
                        openPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                        openPriceIndicator.setImageResource(AndroidUtils.resolveAttrResourceId(activity, R.attr.market_up));
                    } else {
                        openPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        openPriceIndicator.setVisibility(View.INVISIBLE);
                    }
                }else{
                    openPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
                    openPriceIndicator.setVisibility(View.INVISIBLE);
                }

                // The day's high follows the same rule as the open: compared with the previous
                // close, and the default color when the value is zero.
                if((int)rec.get("26") != 0){
                    todayHighIndicator.setVisibility(View.INVISIBLE);
                    if ((int)rec.get("24") > (int)rec.get("26")) {
                        todayHighText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                        todayHighIndicator.setImageResource(AndroidUtils.resolveAttrResourceId(activity, R.attr.market_down));
                    } else if ((int)rec.get("24") < (int)rec.get("26")) {
                        todayHighText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                        todayHighIndicator.setImageResource(AndroidUtils.resolveAttrResourceId(activity, R.attr.market_up));
                    } else {
                        todayHighText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        todayHighIndicator.setVisibility(View.INVISIBLE);
                    }
                }else{
                    todayHighText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
                    todayHighIndicator.setVisibility(View.INVISIBLE);
                }

                // The day's low compares with the previous close unless it holds
                // Integer.MAX_VALUE, in which case the default color is used, matching the "0.00"
                // text set above.
                if((int)rec.get("27") != Integer.MAX_VALUE){
                    todayLowIndicator.setVisibility(View.INVISIBLE);
                    if ((int)rec.get("24") > (int)rec.get("27")) {
                        todayLowText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                        todayLowIndicator.setImageResource(AndroidUtils.resolveAttrResourceId(activity, R.attr.market_down));
                    } else if ((int)rec.get("24") < (int)rec.get("27")) {
                        todayLowText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                        todayLowIndicator.setImageResource(AndroidUtils.resolveAttrResourceId(activity, R.attr.market_up));
                    } else {
                        todayLowText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                    }
                }else{
                    todayLowText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
                }
                todayLowIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each arrow only acts when the other panel is showing, so repeated taps on the same arrow
        // change nothing. The arrow of the panel currently shown is dimmed to half alpha.
        switch (view.getId()) {
            case R.id.left_arrow:
                if (secondLayer.getVisibility() == View.GONE) {
                    secondLayer.setVisibility(View.VISIBLE);
                    leftArrowIcon.setAlpha(0.5f);
                    rightArrowIcon.setAlpha(1.0f);
                    if (thirdLayer.getVisibility() == View.VISIBLE) {
                        thirdLayer.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.right_arrow:
                if (secondLayer.getVisibility() == View.VISIBLE) {
                    leftArrowIcon.setAlpha(1.0f);
                    rightArrowIcon.setAlpha(0.5f);
                    secondLayer.setVisibility(View.GONE);
                    thirdLayer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Inflates the layout and binds every view field first, because refreshData, called near the
     * end, writes into them. The WebView is fully configured before its first loadUrl, so the page
     * starts with JavaScript enabled and the bridge already registered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_default_indices, container, false);
        nameText = (TextView) rootView.findViewById(R.id.lblName);
        priceText = (TextView) rootView.findViewById(R.id.lblPrice);

        priceChangeText = (TextView) rootView.findViewById(R.id.lblPriceStat);
        priceChangePercentText = (TextView) rootView.findViewById(R.id.lblPricePerStat);
        prevCloseText = (TextView) rootView.findViewById(R.id.prevClose);
        openPriceText = (TextView) rootView.findViewById(R.id.openPrice);
        todayHighText = (TextView) rootView.findViewById(R.id.todayHigh);
        todayLowText = (TextView) rootView.findViewById(R.id.todayLow);
        valueText = (TextView) rootView.findViewById(R.id.value);
        volumeText = (TextView) rootView.findViewById(R.id.volume);
        transText = (TextView) rootView.findViewById(R.id.trans);
        buyRateText = (TextView) rootView.findViewById(R.id.buyRate);

        todayHighIndicator = (ImageView) rootView.findViewById(R.id.todayHighIndicator);
        openPriceIndicator = (ImageView) rootView.findViewById(R.id.openPriceIndicator);
        todayLowIndicator = (ImageView) rootView.findViewById(R.id.todayLowIndicator);

        webChart = (WebView) rootView.findViewById(R.id.webchart);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        secondLayer = (LinearLayout) rootView.findViewById(R.id.second_layer);
        thirdLayer = (LinearLayout) rootView.findViewById(R.id.third_layer);

        RelativeLayout leftArrowLayout = (RelativeLayout) rootView.findViewById(R.id.left_arrow);
        RelativeLayout rightArrowLayout = (RelativeLayout) rootView.findViewById(R.id.right_arrow);
        leftArrowIcon = (ImageView) rootView.findViewById(R.id.left);
        rightArrowIcon = (ImageView) rootView.findViewById(R.id.right);
        // The listeners go on the enclosing RelativeLayouts, whose ids are the ones onClick
        // switches on. The initial alpha values match the second panel being shown.
        leftArrowLayout.setOnClickListener(this);
        rightArrowLayout.setOnClickListener(this);
        leftArrowIcon.setAlpha(0.5f);
        rightArrowIcon.setAlpha(1.0f);

        // JavaScript must be on for the chart page and for the later stopUpdateInterval calls.
        // No-cache mode and the disabled app cache make each load read the asset afresh.
        webChart.getSettings().setJavaScriptEnabled(true);
        webChart.getSettings().setLoadWithOverviewMode(true);
        webChart.getSettings().setUseWideViewPort(true);
        webChart.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webChart.getSettings().setAppCacheEnabled(false);
        webChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webChart.setOnLongClickListener(new IndicesLongClickListener2(DefaultIndicesFragment.this));
        webChart.setBackgroundColor(Color.TRANSPARENT);
        // Exposes a JsBridge to the page under the name "WebSocketFactory". onDestroyView removes
        // it under the same name, so the two strings must match.
        webChart.addJavascriptInterface(new JsBridge(), "WebSocketFactory");
        progressBar.setVisibility(View.GONE);
        webChart.setWebChromeClient(new WebChromeClient());
        webChart.setWebViewClient(new IndicesWebViewClient2(DefaultIndicesFragment.this));


        // Fills the quote views from the records before the chart starts loading, so the numbers
        // can appear without waiting for the page.
        refreshData();
        String str = "file:///android_asset/mobile_mchart/indices_index_intra.html";
        webChart.loadUrl(str);
        return rootView;
    }

    /**
     * Runs the parent teardown first, then shuts the chart down inside a try so an exception from
     * the WebView only gets logged and the references below are still cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (webChart != null) {
                // The page's update interval is stopped while the bridge is still attached, and
                // only then is the bridge removed and the page blanked.
                webChart.loadUrl("javascript:stopUpdateInterval()");
                webChart.removeJavascriptInterface("WebSocketFactory");
                webChart.clearCache(true);
                webChart.loadUrl("about:blank");
                webChart.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dropping the view references lets the destroyed view hierarchy be released. A later
        // refreshData would then hit these nulls, so it must not run before onCreateView binds
        // them again.
        priceText = null;
        nameText = null;

        priceChangeText = null;
        priceChangePercentText = null;
        prevCloseText = null;
        openPriceText = null;
        todayHighText = null;
        todayLowText = null;
        valueText = null;
        volumeText = null;
        transText = null;
        buyRateText = null;

        todayHighIndicator = null;
        openPriceIndicator = null;
        todayLowIndicator = null;

        progressBar = null;
        secondLayer = null;
        thirdLayer = null;
        leftArrowIcon = null;
        rightArrowIcon = null;

        // Clears the shared activity and session references held by the base class. The early
        // return in refreshData only guards through isAdded and the stream manager check.
        activity= null;
        userSession = null;

        needsRefresh = false;
    }
}
