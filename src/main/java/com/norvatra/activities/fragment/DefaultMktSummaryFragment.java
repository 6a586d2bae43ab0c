/*
 * Shows a whole-market summary screen: counts of rising, falling, unchanged, untraded and
 * suspended stocks, volume, value, transactions and buy rate, plus a pie chart drawn by a local
 * HTML page inside a WebView. onCreateView finds the views, configures the WebView and loads the
 * chart page, then binds data at once if the stream manager already holds the summary record.
 * loadSummary and onRefresh both read activity.streamManager.quaternary, fill the labels through
 * bindSummary and then push the five counts into the page with drawChart, so bindSummary has to
 * run first or the chart gets the previous counts. Tapping one of the five count rows opens a
 * detail fragment for the bound market id.
 */
package com.norvatra.activities.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;

public class DefaultMktSummaryFragment extends BaseFragment implements View.OnClickListener {

    public static DefaultMktSummaryFragment newInstance() {
        return new DefaultMktSummaryFragment();
    }

    private TextView nameText, volumeText, valueText, buyRateText, transText,
            upPerText, downPerText, unchangePerText, untradePerText, suspendText,
            upValText, downValText, unchangeValText, untradeValText, suspendValText;
    private WebView chartView;

    /**
     * Counts from the last bound Whole Market row; drawChart sends them to the page, and they stay
     * zero until a bind finds that row.
     */
    private int upCount, downCount, untradeCount, unchangeCount, suspendCount;
    /**
     * Empty until bindSummary finds the Whole Market row; onClick ignores taps while it is empty.
     */
    private String marketId = "";
    private boolean needsRefresh;

    /**
     * Reads parallel lists keyed by field id. The same index i describes one market in every list,
     * so each list must be at least as long as markets. A null summary or a null markets list
     * leaves the screen unchanged.
     */
    private void bindSummary(DataRecord summary) {
        if (summary != null) {

            ArrayList<String> markets = (ArrayList<String>) summary.get("265");
            ArrayList<Object> marketIds = (ArrayList<Object>) summary.get("6");
            ArrayList<Object> volumes = (ArrayList<Object>) summary.get("211");
            ArrayList<Object> values = (ArrayList<Object>) summary.get("221");
            ArrayList<Object> transactions = (ArrayList<Object>) summary.get("222");
            ArrayList<Object> buyRates = (ArrayList<Object>) summary.get("223");
            ArrayList<Object> ups = (ArrayList<Object>) summary.get("214");
            ArrayList<Object> downs = (ArrayList<Object>) summary.get("215");
            ArrayList<Object> unchanged = (ArrayList<Object>) summary.get("216");
            ArrayList<Object> untrades = (ArrayList<Object>) summary.get("217");
            ArrayList<Object> suspends = (ArrayList<Object>) summary.get("219");

            if (markets != null) {
                for (int i = 0; i < markets.size(); i++) {
                    String market = markets.get(i);

                    // Only the row whose name is exactly Whole Market is shown. If several rows
                    // match, the last one wins; if none match, the labels and counts keep their
                    // previous values.
                    if (market.equals("Whole Market")) {
                        this.downCount = ((Integer) downs.get(i)).intValue();
                        this.upCount = ((Integer) ups.get(i)).intValue();
                        this.untradeCount = ((Integer) untrades.get(i)).intValue();
                        this.unchangeCount = ((Integer) unchanged.get(i)).intValue();
                        this.suspendCount = ((Integer) suspends.get(i)).intValue();
                        nameText.setText(markets.get(i));
                        volumeText.setText(NumberFormatter.formatGroupedDecimals(String.valueOf(volumes.get(i)), 0));
                        valueText.setText(NumberFormatter.formatGroupedDecimals(String.valueOf(values.get(i)), 0));
                        transText.setText(NumberFormatter.formatGrouped(((Integer) transactions.get(i)).intValue()));
                        buyRateText.setText(NumberFormatter.formatRoundedPercent(((Integer) buyRates.get(i)).toString()));
                        suspendValText.setText(String.valueOf(suspends.get(i)));
                        untradeValText.setText(String.valueOf(untrades.get(i)));
                        unchangeValText.setText(String.valueOf(unchanged.get(i)));
                        upValText.setText(String.valueOf(ups.get(i)));
                        downValText.setText(String.valueOf(downs.get(i)));
                        marketId = String.valueOf(marketIds.get(i));

                        // The buy-rate colour is read back from the formatted label. The text
                        // before the first percent sign must parse as a whole number, so
                        // formatRoundedPercent has to produce something like 12% here or parseInt
                        // throws.
                        String perText = buyRateText.getText().toString();
                        String[] splitPer = perText.split("%");
                        buyRateText.setTextColor(AndroidUtils.getChangeTextColor(activity, Integer.parseInt(splitPer[0])));

                        // The sum is held as a float so the divisions below are floating point;
                        // integer division would give 0 for every share smaller than the total.
                        float total = ((Integer) ups.get(i)).intValue() + ((Integer) downs.get(i)).intValue()
                                + ((Integer) unchanged.get(i)).intValue() + ((Integer) untrades.get(i)).intValue()
                                + ((Integer) suspends.get(i)).intValue();

                        // Example: up 30, down 50, unchanged 10, untraded 5 and suspended 5 give a
                        // total of 100 and labels of 30.00%, 50.00%, 10.00%, 5.00% and 5.00%. If
                        // all five counts are zero, each division is 0/0 and the labels show NaN%.
                        float uP = 100.0f * (((Integer) ups.get(i)).intValue() / total);
                        float dP = 100.0f * (((Integer) downs.get(i)).intValue() / total);
                        float unP = 100.0f * (((Integer) untrades.get(i)).intValue() / total);
                        float uN = 100.0f * (((Integer) unchanged.get(i)).intValue() / total);
                        float sP = 100.0f * (((Integer) suspends.get(i)).intValue() / total);
                        upPerText.setText(String.format("%.2f%%", uP));
                        downPerText.setText(String.format("%.2f%%", dP));
                        unchangePerText.setText(String.format("%.2f%%", uN));
                        untradePerText.setText(String.format("%.2f%%", unP));
                        suspendText.setText(String.format("%.2f%%", sP));


                    }
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_default_mktsummary, container, false);

        LinearLayout uprIcon = rootView.findViewById(R.id.up);
        LinearLayout downIcon = rootView.findViewById(R.id.down);
        LinearLayout untradIcon = rootView.findViewById(R.id.untrade);
        LinearLayout unchangeIcon = rootView.findViewById(R.id.unchange);
        LinearLayout suspendIcon = rootView.findViewById(R.id.suspend);

        nameText = rootView.findViewById(R.id.lblName);
        volumeText = rootView.findViewById(R.id.volume);
        valueText = rootView.findViewById(R.id.value);
        buyRateText = rootView.findViewById(R.id.buyRate);
        transText = rootView.findViewById(R.id.trans);

        upPerText = rootView.findViewById(R.id.lblUpPer);
        downPerText = rootView.findViewById(R.id.lblDownPer);
        unchangePerText = rootView.findViewById(R.id.lblUnchangePer);
        untradePerText = rootView.findViewById(R.id.lblUnTradePer);
        suspendText = rootView.findViewById(R.id.lblSuspend);

        upValText = rootView.findViewById(R.id.lblUpVal);
        downValText = rootView.findViewById(R.id.lblDownVal);
        unchangeValText = rootView.findViewById(R.id.lblUnchangeVal);
        untradeValText = rootView.findViewById(R.id.lblUnTradeVal);
        suspendValText = rootView.findViewById(R.id.lblSupsendVal);

        chartView = rootView.findViewById(R.id.webChart);
        // JavaScript is needed because drawChart calls the page's plotChart function through a
        // javascript: URL. Wide viewport with overview mode fits the page to the view width, and
        // no-cache makes each load read the asset again.
        chartView.getSettings().setJavaScriptEnabled(true);
        chartView.getSettings().setLoadWithOverviewMode(true);
        chartView.getSettings().setUseWideViewPort(true);
        chartView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        chartView.setBackgroundColor(Color.TRANSPARENT);

        uprIcon.setOnClickListener(this);
        downIcon.setOnClickListener(this);
        untradIcon.setOnClickListener(this);
        unchangeIcon.setOnClickListener(this);
        suspendIcon.setOnClickListener(this);

        // The page is loaded before any data is bound; plotChart only runs later, when drawChart
        // is called.
        chartView.loadUrl("file:///android_asset/mobile_mchart/market_summary_pie_chart.html");

        // Binds at once only when the summary record already exists. Otherwise the labels keep
        // their layout text until loadSummary or onRefresh is called.
        if (activity.streamManager != null && activity.streamManager.quaternary != null) {

            loadSummary();
        }

        chartView.setWebChromeClient(new WebChromeClient());
        chartView.setWebViewClient(new MktSummaryWebViewClient(this));

        return rootView;
    }

    /**
     * Builds a call such as plotChart(0, 30,50,5,10,5,'hlib', 'light') from the stored counts, in
     * the order up, down, untraded, unchanged, suspended. Does nothing once onDestroyView has
     * cleared chartView.
     */
    public final void drawChart() {

        if (chartView != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            String isTablet;
            String image_size;
            String theme = "light";
            String chartFixImg = "hlib";

            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int WIDTH_PIXELS = displaymetrics.widthPixels;
            int HEIGHT_PIXELS = displaymetrics.heightPixels;
            float DENSITY_DPI = displaymetrics.density;
            // Smallest screen side in density-independent units. Example: 1080x1920 pixels at
            // density 3 give 360 by 640, so the result is 360.
            float smallestXX = Math.min(WIDTH_PIXELS / DENSITY_DPI, HEIGHT_PIXELS / DENSITY_DPI);

            // True whenever the smallest side is at least 600, which sets the tablet flag to 1.
            boolean isLargeTab = (smallestXX >= 720 || smallestXX >= 600);
            isTablet = isLargeTab ? "1" : "0";


            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Physical diagonal in inches, from the pixel counts and the dpi of each axis. For
            // example, 1080 px at 440 xdpi and 1920 px at 440 ydpi give about 2.45 and 4.36
            // inches, a 5.0 inch diagonal.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);

            boolean isSmallerPhone = (screenInches <= 4.5);// small sized phone

            // Size code sent to the chart: 2 for diagonals up to 4.5 inches, which overrides the
            // tablet check, otherwise 1 for tablets and 0 for other screens.
            image_size = isSmallerPhone ? "2" : isTablet;


            chartView.loadUrl("javascript:plotChart(" + image_size + ", " + upCount + "," + downCount + "," + untradeCount + "," + unchangeCount
                    + "," + suspendCount + "," + "'" + chartFixImg + "'" + ", " + "'" + theme + "'" + ")");
        }
    }

    /**
     * Row ids map to detail modes 0 up, 1 down, 2 unchanged, 3 untraded and 4 suspended. marketId
     * must be a decimal integer string or parseInt throws; a tap on any other view leaves fragment
     * null and does nothing.
     */
    @Override
    public void onClick(View v) {
        MktSummaryDetailFragment fragment = null;
        if (marketId == null || marketId.equals("")) {
            return;
        }
        switch (v.getId()) {
            case R.id.up:
                fragment = MktSummaryDetailFragment.newInstance(Integer.parseInt(marketId), 0);
                break;
            case R.id.down:
                fragment = MktSummaryDetailFragment.newInstance(Integer.parseInt(marketId), 1);
                break;
            case R.id.unchange:
                fragment = MktSummaryDetailFragment.newInstance(Integer.parseInt(marketId), 2);
                break;
            case R.id.untrade:
                fragment = MktSummaryDetailFragment.newInstance(Integer.parseInt(marketId), 3);
                break;
            // The suspend branch shows the fragment itself and returns, using the same code and
            // call as the shared path below.
            case R.id.suspend:
                fragment = MktSummaryDetailFragment.newInstance(Integer.parseInt(marketId), 4);
                // set code for suspend

                fragment.code = "All";
                activity.showFragment(fragment, -1, false);
                return;
        }

        // set code for others
        if (fragment != null) {
            fragment.code = "All";
            activity.showFragment(fragment, -1, false);

        }
    }

    /**
     * Guards on isAdded and on the stream record, so it can be called whenever new data arrives.
     * bindSummary runs before drawChart so the chart gets the freshly bound counts.
     */
    public final void loadSummary() {
        if (!isAdded() || activity.streamManager == null || activity.streamManager.quaternary == null) return;
        bindSummary(activity.streamManager.quaternary);
        drawChart();
    }

    @Override
    public final void onRefresh() {
        if (!isAdded()) return;
        // Clears the pending-refresh flag before rebinding; unlike loadSummary, this path clears
        // it even when the summary record is absent.
        needsRefresh = false;

        if (activity.streamManager != null
                && activity.streamManager.quaternary != null) {
            bindSummary(activity.streamManager.quaternary);
            drawChart();
        }
    }

    @Override
    public final void onPositionChanged(final int position) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Blanking and clearing the WebView releases the chart page, and the try block keeps a
        // failure here from stopping the teardown of the remaining references.
        if (chartView != null) {
            try {
                chartView.clearCache(true);
                chartView.loadUrl("about:blank");
                chartView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // View and host references are dropped so the fragment no longer holds the destroyed view
        // tree. After this, drawChart returns at once, and onCreateView must run again before any
        // label can be bound.
        nameText = null;
        volumeText = null;
        valueText = null;
        buyRateText = null;
        transText = null;
        upPerText = null;
        downPerText = null;
        unchangePerText = null;
        untradePerText = null;
        suspendText = null;
        upValText = null;
        downValText = null;
        unchangeValText = null;
        untradeValText = null;
        suspendValText = null;
        chartView = null;
        activity = null;
        userSession = null;

    }
}
