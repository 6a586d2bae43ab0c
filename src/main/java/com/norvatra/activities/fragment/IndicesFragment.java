/*
 * Shows one market index: the record passed to newInstance is read in onCreate, and onCreateView
 * binds the views, loads a bundled chart page into a WebView and fills in the price, change,
 * value, volume, open, high, low and previous-close fields from that record. Later, updateQuotes
 * rescans the catalog's visible items for the record whose key 264 text equals the shown name and
 * rewrites the same fields, animating when the price moves. refreshChart passes indexCode and
 * prevCloseValue to the page, and both are set only in onCreateView. The hide, show and destroy
 * callbacks stop the page's update interval, detach or reattach the script bridge and reload or
 * blank the page.
 */
package com.norvatra.activities.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.PriceSpan;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.AbbreviatedFormatter;
import com.norvatra.activities.data.format.ItemCatalog;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.javascript.JsBridge;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.Logger;

public class IndicesFragment
        extends BaseFragment {
    public TextView priceText;
    public TextView nameText;
    public TextView changeText;
    public TextView changePerText;
    public WebView chartView;
    /**
     * Key 23 of the passed record as text, or null when no record came in the arguments.
     */
    public String indexCodeText;
    private final String TAG = "IndicesFragment";
    /**
     * Stays 0 until onCreateView copies key 23 from the record, and refreshChart skips drawing
     * while both this and prevCloseValue are 0.
     */
    int indexCode;
    private TextView valueText;
    private TextView volumeText;
    private TextView todayHighText;
    private TextView todayLowText;
    private TextView prevCloseText;
    private TextView openPriceText;
    private TextView buyRateText;
    private TextView transText;
    ProgressBar progressBar;
    /**
     * The previous-close field's formatted text parsed back to a double, then passed to the chart
     * page.
     */
    private double prevCloseValue;
    /**
     * Last price string shown, compared in updateQuotes to decide whether to animate; the first
     * value stored never triggers an animation.
     */
    private String lastPrice;
    /**
     * The activity's streamManager, taken in onCreateView and cleared in onDestroyView, so
     * updateQuotes does nothing before the view exists or after it is torn down.
     */
    private ItemCatalog quoteManager;
    /**
     * Record handed over through the arguments; when it is null, onCreateView leaves the screen
     * through onBackPressed.
     */
    private DataRecord indexQuote;


    /**
     * The record travels as a Serializable under "INDEX_CODE", and onCreate reads it back from
     * there, so the fragment expects to be created through this method.
     */
    public static IndicesFragment newInstance( DataRecord obj) {
        IndicesFragment indicesFragment = new IndicesFragment();
        Bundle args = new Bundle();
        args.putSerializable("INDEX_CODE",obj);
        indicesFragment.setArguments(args);
        return indicesFragment;
    }

    /**
     * For example, indexCode 5 and prevCloseValue 1234.56 run
     * "javascript:plotChart(5,1234.56,'hlib', 'light', 'android')" in the page; the call is
     * skipped only when both values are still 0.
     */
    final void refreshChart() {
        if ((this.chartView == null) || ((this.indexCode == 0) && (this.prevCloseValue == 0.0D))) {
            return;
        }
        this.chartView.loadUrl("javascript:plotChart(" + this.indexCode + "," + this.prevCloseValue + ",'hlib', 'light', 'android')");
    }

    /**
     * Runs only while the fragment is attached and quoteManager is set. The loop does not stop at
     * the first match, so if several records carry the shown name, the last one decides what is
     * displayed.
     */
    public final void updateQuotes() {
        if ((isAdded()) && (this.quoteManager != null)) {
            this.quoteManager.getVisibleItems();
            for (DataRecord quote : this.quoteManager.getVisibleItems()) {
                // Records are matched by the name text that onCreateView put on screen, not by
                // index code.
                if (quote.getString("264").equals(this.nameText.getText().toString())) {
                    String priceValue = AbbreviatedFormatter.formatHundredths(((Integer) quote.get("28")).intValue());
                    String changeValue;
                    String changePercent;
                    // When key 28 is 0, the price falls back to key 24, which is also what the
                    // previous-close field shows, and both change fields read "-".
                    if (((Integer) quote.get("28")).intValue() == 0) {
                        priceValue = AbbreviatedFormatter.formatHundredths(((Integer) quote.get("24")).intValue());
                        changeValue = "-";
                        changePercent = "-";
                    } else {
                        changeValue = AbbreviatedFormatter.formatHundredthsDelta(((Integer) quote.get("28")).intValue(), ((Integer) quote.get("24")).intValue());
                        changePercent = AbbreviatedFormatter.formatHundredthsPercent((Integer) quote.get("28"), (Integer) quote.get("24"));
                        // A delta of exactly "0.00" shows as "-", and the colour step below then
                        // treats it as unchanged.
                        if (changeValue.equals("0.00")) {
                            changeValue = "-";
                            changePercent = "-";
                        }
                    }
                    // The part from the dot to the end gets a PriceSpan and a 16dp absolute size.
                    // For "1234.56" the dot is at index 4, so ".56" (indices 4 to 7) is styled.
                    // Copying into the second SpannableString keeps the first span, so both apply.
                    if (priceValue != null) {
                        SpannableString spannableX = new SpannableString(priceValue);
                        int toDotPosition = priceValue.indexOf(".");
                        int thisPositionDp = AndroidUtils.dpToPx(20);
                        spannableX.setSpan(new PriceSpan((byte) 0), toDotPosition, priceValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString spannable = new SpannableString(spannableX);
                        int lastpositionDp = AndroidUtils.dpToPx(16);
                        spannable.setSpan(new AbsoluteSizeSpan(lastpositionDp), toDotPosition, priceValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Logger.info(TAG, "websocket = " + quote.get("211") + " val=  " + quote.get("221"));
                        // Prices are compared as floats, so "1234.50" and "1234.5" count as equal;
                        // a real change stores the new price and slides price, change and percent
                        // together for 500 ms.
                        if (this.lastPrice != null) {
                            if (Float.parseFloat(priceValue) != Float.parseFloat(this.lastPrice)) {
                                this.lastPrice = priceValue;
                                Animation animationSlideDown = AnimationUtils.loadAnimation(this.activity, R.anim.anim_slide_down);
                                animationSlideDown.setDuration(500L);

                                this.priceText.startAnimation(animationSlideDown);
                                this.changeText.startAnimation(animationSlideDown);
                                this.changePerText.startAnimation(animationSlideDown);
                            }
                        } else {
                            this.lastPrice = priceValue;
                        }
                        // The text is set as SPANNABLE so the spans added above are kept.
                        this.priceText.setText(spannable, TextView.BufferType.SPANNABLE);
                        this.changeText.setText(changeValue);
                        this.changePerText.setText(changePercent);
                        // Open, high and low are updated only while a non-zero price is shown.
                        // High and low are filled only when the open field does not read "0.00";
                        // otherwise both are reset to "0.00".
                        if (!priceValue.equals("0.00")) {
                            if (quote.get("25") != null) {
                                String openPrice = AbbreviatedFormatter.formatHundredths(((Integer) quote.get("25")).intValue());
                                this.openPriceText.setText(openPrice);
                                if (!this.openPriceText.getText().equals("0.00")) {
                                    if (quote.get("26") != null) {
                                        String todayHigh = AbbreviatedFormatter.formatHundredths(((Integer) quote.get("26")).intValue());
                                        this.todayHighText.setText(todayHigh);
                                    }
                                    if (quote.get("27") != null) {
                                        String todayLow = AbbreviatedFormatter.formatHundredths(((Integer) quote.get("27")).intValue());
                                        // Low shows "0.00" whenever key 28 is 0, even if key 27
                                        // holds a value.
                                        if (((Integer) quote.get("28")).intValue() != 0) {
                                            this.todayLowText.setText(todayLow);
                                        } else {
                                            this.todayLowText.setText("0.00");
                                        }
                                    }
                                } else {
                                    this.todayHighText.setText("0.00");
                                    this.todayLowText.setText("0.00");
                                }
                            }
                        }
                    }
                    // Value, volume, buy rate and transaction fields are refreshed whenever their
                    // keys are present, whether or not the price is zero.
                    if (quote.get("221") != null) {
                        this.valueText.setText(AbbreviatedFormatter.formatAbbreviated(quote.get("221")));
                    }
                    if (quote.get("211") != null) {
                        this.volumeText.setText(AbbreviatedFormatter.formatAbbreviated(quote.get("211")));
                    }
                    if (quote.get("223") != null) {
                        this.buyRateText.setText(NumberFormatter.formatRoundedPercent(String.valueOf(quote.get("223"))));
                        // The buy-rate colour comes from the raw value divided by 100 and rounded.
                        // For example, 4567 gives 45.67, which rounds to 46; a value of 0 gives 0.
                        int buyRate = (int) Math.round(Double.parseDouble(String.valueOf(quote.get("223"))) / 100.0D);
                        this.buyRateText.setTextColor(AndroidUtils.getChangeTextColor(this.activity, buyRate));
                    }
                    if (quote.get("222") != null) {
                        this.transText.setText(AbbreviatedFormatter.formatAbbreviated(quote.get("222")));
                    }
                    // The placeholder "-" has length 1, so it gets the unchanged colour. A longer
                    // string with "-", such as "-1.25", gets the down colour, a string with "+"
                    // gets the up colour, and anything else is unchanged.
                    if (changeValue.contains("-")) {
                        if (changeValue.length() > 1) {
                            this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                            this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                            this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                        } else {
                            this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                            this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                            this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                        }
                    } else if (changeValue.contains("+")) {
                        this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                        this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                        this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                    } else {
                        this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                        this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                        this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance.
        Bundle arg = getArguments();
        indexQuote=(DataRecord) arg.getSerializable("INDEX_CODE");
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indices, container, false);
        this.nameText = ((TextView) rootView.findViewById(R.id.lblName));
        this.priceText = ((TextView) rootView.findViewById(R.id.lblPrice));
        this.valueText = ((TextView) rootView.findViewById(R.id.value));
        this.volumeText = ((TextView) rootView.findViewById(R.id.volume));
        this.changeText = ((TextView) rootView.findViewById(R.id.lblChange));
        this.changePerText = ((TextView) rootView.findViewById(R.id.lblChangePer));
        this.prevCloseText = ((TextView) rootView.findViewById(R.id.prevClose));
        this.openPriceText = ((TextView) rootView.findViewById(R.id.openPrice));
        this.todayHighText = ((TextView) rootView.findViewById(R.id.todayHigh));
        this.todayLowText = ((TextView) rootView.findViewById(R.id.todayLow));
        this.buyRateText = ((TextView) rootView.findViewById(R.id.buyRate));
        this.transText = ((TextView) rootView.findViewById(R.id.trans));

        this.chartView = ((WebView) rootView.findViewById(R.id.webChart));
        this.progressBar = ((ProgressBar) rootView.findViewById(R.id.progressBar));

        // The chrome client and the custom IndicesWebViewClient must be set before the first
        // loadUrl so that they handle the chart page load.
        this.chartView.setWebChromeClient(new WebChromeClient());

        this.chartView.setWebViewClient(new IndicesWebViewClient(this));
        this.progressBar.setVisibility(View.VISIBLE);
        // The same catalog later scanned by updateQuotes.
        this.quoteManager = activity.streamManager;
        this.indexCodeText = (this.indexQuote != null) ? String.valueOf(((Integer) this.indexQuote.get("23")).intValue()) : null;
        // JavaScript must be on for the page's plotChart and stopUpdateInterval calls to run.
        this.chartView.getSettings().setJavaScriptEnabled(true);
        this.chartView.getSettings().setLoadWithOverviewMode(true);
        this.chartView.getSettings().setUseWideViewPort(true);
        // The chart page is fetched fresh on every load.
        this.chartView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // App cache is turned off as well, so the page is not served from the application cache
        // either.
        WebSettings localWebSettings = this.chartView.getSettings();
        localWebSettings.setAppCacheEnabled(false);
        this.chartView.setOnLongClickListener(new IndicesLongClickListener(this));
        // Colour 0 is fully transparent, so the fragment background shows through the chart.
        this.chartView.setBackgroundColor(0);

        // Exposes a JsBridge to the page's scripts under the name WebSocketFactory; onDestroyView
        // and onHiddenChanged remove it under the same name.
        this.chartView.addJavascriptInterface(new JsBridge(), "WebSocketFactory");

        this.chartView.loadUrl("file:///android_asset/mobile_mchart/indices_index_intra.html");
        // Fills the screen once from the passed record. Later live values arrive only through
        // updateQuotes.
        if (this.indexQuote != null) {
            String priceValue = AbbreviatedFormatter.formatHundredths(((Integer) this.indexQuote.get("28")).intValue());
            if (priceValue != null) {
                // A price that formats as "0.00" falls back to key 24, the same value the
                // previous-close field shows.
                if (priceValue.equals("0.00")) {
                    priceValue = AbbreviatedFormatter.formatHundredths(((Integer) this.indexQuote.get("24")).intValue());
                }
                SpannableString spannableX = new SpannableString(priceValue);
                int toDotPosition = priceValue.indexOf(".");
                int thisPositionDp = AndroidUtils.dpToPx(20);
                spannableX.setSpan(new PriceSpan((byte) 0), toDotPosition, priceValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannable = new SpannableString(spannableX);
                int lastpositionDp = AndroidUtils.dpToPx(16);
                spannable.setSpan(new AbsoluteSizeSpan(lastpositionDp), toDotPosition, priceValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Logger.info(TAG, "websocket = " + this.indexQuote.get("211") + " val=  " + this.indexQuote.get("221"));
                // Seeds lastPrice so the first updateQuotes with the same price does not animate.
                if (this.lastPrice == null) {
                    this.lastPrice = priceValue;
                }
                this.priceText.setText(spannable, TextView.BufferType.SPANNABLE);
            }
            if (this.indexQuote.get("264") != null) {
                this.nameText.setText(this.indexQuote.get("264").toString());
            }
            if (this.indexQuote.get("221") != null) {
                this.valueText.setText(AbbreviatedFormatter.formatAbbreviated(this.indexQuote.get("221")));
            }
            if (this.indexQuote.get("211") != null) {
                this.volumeText.setText(AbbreviatedFormatter.formatAbbreviated(this.indexQuote.get("211")));
            }
            // Change and percent are computed only when both keys are present; otherwise the
            // change fields keep their layout defaults.
            if ((this.indexQuote.get("28") != null) &&
                    (this.indexQuote.get("24") != null)) {
                String changeValue = AbbreviatedFormatter.formatHundredthsDelta(((Integer) this.indexQuote.get("28")).intValue(), ((Integer) this.indexQuote.get("24")).intValue());
                String changePercent = AbbreviatedFormatter.formatHundredthsPercent((Integer) this.indexQuote.get("28"), (Integer) this.indexQuote.get("24"));
                if (changeValue.equals("0.00")) {
                    changeValue = "-";
                    changePercent = "-";
                }
                this.changeText.setText(changeValue);
                this.changePerText.setText(changePercent);
                if (changeValue.contains("-")) {
                    if (changeValue.length() > 1) {
                        this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                        this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                        this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                    } else {
                        this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                        this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                        this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    }
                } else if (changeValue.contains("+")) {
                    this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                    this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                    this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                } else {
                    this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                }
                // A key 28 of 0 overrides the colouring above: everything is set to the unchanged
                // colour, value and volume read "0", and both change fields read "-".
                if (((Integer) this.indexQuote.get("28")).intValue() == 0) {
                    this.priceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    this.changeText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    this.changePerText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    this.valueText.setText("0");
                    this.volumeText.setText("0");
                    this.changeText.setText("-");
                    this.changePerText.setText("-");
                }
            }
            // Raw integer values kept only to compare open, high and low against the previous
            // close below; they stay 0 when their keys are missing.
            int todayLow = 0;
            int todayHigh = 0;
            int openPrice = 0;
            int previousClose = 0;
            // -1 marks a difference that is not coloured
            int openDiff;
            int highDiff;
            int lowDiff;
            if (this.indexQuote != null) {
                // Key 23 is read without a null check, and setting indexCode here lets
                // refreshChart draw.
                this.indexCode = ((Integer) this.indexQuote.get("23")).intValue();
                if (this.indexQuote.get("24") != null) {
                    String prevCloseStr = AbbreviatedFormatter.formatHundredths(((Integer) this.indexQuote.get("24")).intValue());
                    previousClose = ((Integer) this.indexQuote.get("24")).intValue();
                    this.prevCloseText.setText(prevCloseStr);
                    // Parsed from the formatted string rather than the raw integer, so the chart
                    // receives the value exactly as the field shows it.
                    this.prevCloseValue = Double.parseDouble(AbbreviatedFormatter.formatHundredths(((Integer) this.indexQuote.get("24")).intValue()));
                }
                if (this.indexQuote.get("223") != null) {
                    this.buyRateText.setText(NumberFormatter.formatRoundedPercent(String.valueOf(this.indexQuote.get("223"))));
                    int buyRate = (int) Math.round(Double.parseDouble(String.valueOf(this.indexQuote.get("223"))) / 100.0D);
                    this.buyRateText.setTextColor(AndroidUtils.getChangeTextColor(this.activity, buyRate));
                }
                if (this.indexQuote.get("222") != null) {
                    this.transText.setText(AbbreviatedFormatter.formatAbbreviated(this.indexQuote.get("222")));
                }
                if (this.indexQuote.get("25") != null) {
                    String openPriceStr = AbbreviatedFormatter.formatHundredths(((Integer) this.indexQuote.get("25")).intValue());
                    openPrice = ((Integer) this.indexQuote.get("25")).intValue();
                    this.openPriceText.setText(openPriceStr);
                    // High and low are set only when the open field does not read "0.00";
                    // otherwise both are forced to "0.00" and their raw values stay 0.
                    if (!this.openPriceText.getText().equals("0.00")) {
                        if (this.indexQuote.get("26") != null) {
                            String todayHighStr = AbbreviatedFormatter.formatHundredths(((Integer) this.indexQuote.get("26")).intValue());
                            todayHigh = ((Integer) this.indexQuote.get("26")).intValue();
                            this.todayHighText.setText(todayHighStr);
                        }
                        if (this.indexQuote.get("27") != null) {
                            String todayLowStr = AbbreviatedFormatter.formatHundredths(((Integer) this.indexQuote.get("27")).intValue());
                            todayLow = ((Integer) this.indexQuote.get("27")).intValue();
                            if (((Integer) this.indexQuote.get("28")).intValue() != 0)
                            {
                                this.todayLowText.setText(todayLowStr);
                            } else {
                                this.todayLowText.setText("0.00");
                            }
                        }
                    } else {
                        this.todayHighText.setText("0.00");
                        this.todayLowText.setText("0.00");
                    }
                }
                // Each difference is previous close minus the value. For example, a previous close
                // of 10000 and an open of 10150 give -150, so the open gets the up colour. If high
                // or low was never read, its raw value stays 0, so its difference equals the
                // previous close and, when that is positive, takes the down colour.
                if (openPrice > 0) {
                    openDiff = previousClose - openPrice;
                    highDiff = previousClose - todayHigh;
                    lowDiff = previousClose - todayLow;
                } else {
                    openDiff = -1;
                    highDiff = -1;
                    lowDiff = -1;
                }
                if (openDiff != -1)
                    if (openDiff < 0) {
                        this.openPriceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                    } else if (openDiff > 0) {
                        this.openPriceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                    } else {
                        this.openPriceText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    }
                if (highDiff != -1)
                    if (highDiff < 0) {
                        this.todayHighText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                    } else if (highDiff > 0) {
                        this.todayHighText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                    } else {
                        this.todayHighText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.unchange_text_color));
                    }
                if (lowDiff != -1) {
                    if (lowDiff < 0) {
                        this.todayLowText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.up_text_color));
                    } else if (lowDiff > 0) {
                        this.todayLowText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.down_text_color));
                    } else {
                        // When the low equals the previous close it uses default_text_color, while
                        // open and high use unchange_text_color in the same case.
                        this.todayLowText.setTextColor(AndroidUtils.resolveAttrData(this.activity, R.attr.default_text_color));
                    }
                }
            }
        } else {
            // Without a record there is nothing to show, so the fragment asks the activity to go
            // back, and the inflated view is still returned unfilled.
            this.activity.onBackPressed();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The update interval is stopped and the bridge removed before the page is blanked, so the
        // page's scripts stop before the bridge object is gone.
        if (this.chartView != null) {
            this.chartView.loadUrl("javascript:stopUpdateInterval()");
            this.chartView.removeJavascriptInterface("WebSocketFactory");
            this.chartView.clearCache(true);
            this.chartView.loadUrl("about:blank");
            this.chartView.removeAllViews();
        }

        // Clearing quoteManager makes later updateQuotes calls return at once.
        this.quoteManager = null;
        this.userSession = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // indexQuote is dropped here, but indexCode and prevCloseValue keep their last values.
        this.indexQuote = null;
        this.activity = null;
    }

    /**
     * For example, indexCode 5 sends {"data":{"23":5,"24":0,"29":-1},"mt":"RI"} through the shared
     * SocketManager; nothing is sent while the fragment is detached.
     */
    public final void requestIndexData(int indexCode) {
        if (isAdded()) {
            SocketManager.getInstance(this.activity).send("{\"data\":{\"23\":" + indexCode + ",\"24\":0,\"29\":-1},\"mt\":\"RI\"}");
        }
    }

    @Override
    public final void onPositionChanged(int pos) {
    }

    @Override
    public final void onRefresh() {
        // Reloads the bundled chart page; the JavaScript interface stays as it is.
        if ((isAdded()) && (this.chartView != null)) {
            this.chartView.loadUrl("file:///android_asset/mobile_mchart/indices_index_intra.html");
        }
    }

    @Override
    public final void onReload() {
        // Unlike onRefresh, this only blanks the chart and does not load the page again.
        if (this.chartView != null) {
            this.chartView.clearCache(true);
            this.chartView.loadUrl("about:blank");
            this.chartView.removeAllViews();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, refreshChart runs on the page that is currently loaded, then the bridge is
        // added again and the chart page is reloaded. On hide, the interval is stopped and the
        // bridge removed, matching onDestroyView.
        if (!hidden) {
            refreshChart();
            if (this.chartView != null) {
                this.chartView.addJavascriptInterface(new JsBridge(), "WebSocketFactory");
                this.chartView.loadUrl("file:///android_asset/mobile_mchart/indices_index_intra.html");
            }
        } else {
            this.chartView.clearCache(true);
            this.chartView.loadUrl("about_blank");
            if (this.chartView != null) {
                this.chartView.loadUrl("javascript:stopUpdateInterval()");
                this.chartView.removeJavascriptInterface("WebSocketFactory");
            }
        }
    }
}
