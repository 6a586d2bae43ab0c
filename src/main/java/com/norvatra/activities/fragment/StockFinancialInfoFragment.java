/*
 * Builds a table of financial figures that compares a prior period with a last period for one
 * quote, and shows it in a ListView through FinancialInfoAdapter. setQuote stores the quote record
 * and calls buildRows once the view exists; if the quote arrives first, onCreateView calls
 * buildRows instead. Each row is a four-string array: label, prior value, last value and a
 * trailing "N". Prior values come from keys 161 to 166 and last values from keys 167 to 172.
 * updateRatios takes a history record and a share count, derives marketCap, and rewrites the P/E
 * Ratio and Dividend Yield rows in place.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.FinancialInfoAdapter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.format.PercentFormatter;
import com.norvatra.activities.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class StockFinancialInfoFragment extends BaseFragment {
    private com.norvatra.activities.records.DataRecord quoteData, historyData;
    /**
     * Set only by updateRatios; while it is zero or negative, buildRows shows - for both P/E
     * values.
     */
    private long marketCap = 0;
    private double shareCount;
    private ListView listView;
    /**
     * Rows are appended in a fixed order: Date, Revenue, Net Profit, EPS, P/E Ratio, Dividend,
     * Dividend Yield, NAB. The refresh path in buildRows relies on Dividend Yield sitting at index
     * 6.
     */
    private List<String[]> rows;
    private FinancialInfoAdapter adapter;
    private int marketType;

    public static StockFinancialInfoFragment newInstance() {
        StockFinancialInfoFragment newsFrm = new StockFinancialInfoFragment();
        return newsFrm;
    }

    private void buildRows() {
        String lastDate, priorDate;
        String lastRevenue, priorRevenue;
        String lastNetProfit, priorNetProfit;
        String lastEPS, priorEPS;
        String lastDividend, priorDividend;
        String lastNAB, priorNAB;
        String lastPER, priorPER;
        String lastDividendYield, priorDividendYield;

        // Returns without touching the list when the record's key 1 differs from the marketType
        // passed to setQuote.
        if (marketType != (int) quoteData.get("1")) {
            return;
        }

        // An empty or missing list is built in full below. A list that already has rows only gets
        // its Dividend Yield row recomputed from the current shareCount, followed by an adapter
        // refresh.
        if (rows == null || rows.size() == 0) {
            rows = new ArrayList<>();
        }  else {
            if (quoteData.get("166") != null && ((int) quoteData.get("166")) != 0 && quoteData.get("172") != null && ((int) quoteData.get("166")) != 0) {
                priorDividendYield = "-";
                lastDividendYield = "-";
                if (shareCount > 0 && !quoteData.get("166").toString().equals("")) {
                    priorDividendYield = PercentFormatter.formatRatioPercent((int)quoteData.getOrDefault("166", 0), shareCount);
                    if (priorDividendYield.equals("0.00%")) priorDividendYield = "-";
                }
                if (shareCount > 0 && !quoteData.get("172").toString().equals("")) {
                    lastDividendYield = PercentFormatter.formatRatioPercent((int)quoteData.getOrDefault("172", 0), shareCount);
                    if (lastDividendYield.equals("0.00%")) lastDividendYield = "-";
                }
                // Index 6 is the Dividend Yield row, given the append order in the full build
                // below.
                rows.set(6, new String[] {"Dividend Yield", priorDividendYield, lastDividendYield, "N"});
            }
            if (adapter == null) {
                adapter = new FinancialInfoAdapter(activity, rows);
                listView.setAdapter(adapter);
            } else {
                adapter.rows = rows;
                adapter.notifyDataSetChanged();
            }
            return;
        }

        // Both dates show - only when both keys are absent; if only one key exists, the other
        // falls back to an empty string before formatDate.
        if (quoteData.get("161") == null && quoteData.get("167") == null) {
            lastDate = priorDate = "-";
        }  else {
            priorDate = quoteData.getOrDefault("161", "").toString();
            priorDate = DisplayUtils.getInstance(activity).formatDate(priorDate);

            lastDate = quoteData.getOrDefault("167", "").toString();
            lastDate = DisplayUtils.getInstance(activity).formatDate(lastDate);
        }
        rows.add(new String[] {"Date", priorDate, lastDate, "N"});

        // The raw value is scaled by 1000 by appending three zeros to its text, so 1234 becomes
        // 1234000, before abbreviated formatting to three decimals. An empty key or a 0.000 result
        // shows -.
        priorRevenue = quoteData.getOrDefault("162", "").toString();
        if (priorRevenue.equals("")) priorRevenue = "-";
        else {
            priorRevenue += "000";
            priorRevenue = NumberFormatter.formatAbbreviatedDecimals(priorRevenue, 3);
            if (priorRevenue.equals("0.000")) priorRevenue = "-";
        }

        lastRevenue = quoteData.getOrDefault("168", "").toString();
        if (lastRevenue.equals("")) lastRevenue = "-";
        else {
            lastRevenue += "000";
            lastRevenue = NumberFormatter.formatAbbreviatedDecimals(lastRevenue, 3);
            if (lastRevenue.equals("0.000")) lastRevenue = "-";
        }
        rows.add(new String[] {"Revenue", priorRevenue, lastRevenue, "N"});

        priorNetProfit = quoteData.getOrDefault("163", "").toString();
        if (priorNetProfit.equals("")) priorNetProfit = "-";
        else {
            priorNetProfit += "000";
            priorNetProfit = NumberFormatter.formatAbbreviatedDecimals(priorNetProfit, 3);
            if (priorNetProfit.equals("0.000")) priorNetProfit = "-";
        }

        lastNetProfit = quoteData.getOrDefault("169", "").toString();
        if (lastNetProfit.equals("")) lastNetProfit = "-";
        else {
            lastNetProfit += "000";
            lastNetProfit = NumberFormatter.formatAbbreviatedDecimals(lastNetProfit, 3);
            if (lastNetProfit.equals("0.000")) lastNetProfit = "-";
        }
        rows.add(new String[] {"Net Profit", priorNetProfit, lastNetProfit, "N"});

        priorEPS = quoteData.getOrDefault("164", "").toString();
        lastEPS = quoteData.getOrDefault("170", "").toString();
        if (priorEPS.equals("")) priorEPS = "-";
        else {
            // EPS is divided by 100 and shown to two decimals, so 1250 becomes 12.50; a 0.00
            // result shows -.
            priorEPS = String.format("%.2f", Float.parseFloat(priorEPS)/100);
            if (priorEPS.equals("0.00")) priorEPS = "-";
        }
        if (lastEPS.equals("")) lastEPS = "-";
        else {
            lastEPS = String.format("%.2f", Float.parseFloat(lastEPS)/100);
            if (lastEPS.equals("0.00")) lastEPS = "-";
        }
        rows.add(new String[] {"EPS", priorEPS, lastEPS, "N"});

        priorPER = "-";
        lastPER = "-";
        // P/E needs a positive marketCap from updateRatios and a net profit that did not display
        // -. formatScaledDecimal receives the market cap and the raw net profit integer.
        if (marketCap <= 0) priorPER = lastPER = "-";
        else {
            if (priorNetProfit.equals("-")) priorPER = "-";
            else priorPER = PercentFormatter.formatScaledDecimal(marketCap, (int)quoteData.getOrDefault("163", 0));

            if (lastNetProfit.equals("-")) lastPER = "-";
            else lastPER = PercentFormatter.formatScaledDecimal(marketCap, (int)quoteData.getOrDefault("169", 0));
        }
        rows.add(new String[] {"P/E Ratio", priorPER, lastPER, "N"});

        priorDividend = quoteData.getOrDefault("166", "").toString();
        lastDividend = quoteData.getOrDefault("172", "").toString();
        if (priorDividend.equals("")) priorDividend = "-";
        else {
            priorDividend = String.format("%.2f", Float.parseFloat(priorDividend)/100);
            if (priorDividend.equals("0.00")) priorDividend = "-";
        }
        if (lastDividend.equals("")) lastDividend = "-";
        else {
            lastDividend = String.format("%.2f", Float.parseFloat(lastDividend)/100);
            if (lastDividend.equals("0.00")) lastDividend = "-";
        }
        rows.add(new String[] {"Dividend", priorDividend, lastDividend, "N"});

        priorDividendYield = "-";
        lastDividendYield = "-";
        // Yield uses the raw dividend integer and shareCount. It stays - when shareCount is not
        // positive, when the key is missing or empty, or when the result is 0.00%.
        if (quoteData.get("166") != null) {
            if (shareCount > 0 && !quoteData.get("166").toString().equals("")) {
                priorDividendYield = PercentFormatter.formatRatioPercent((int)quoteData.getOrDefault("166", 0), shareCount);
                if (priorDividendYield.equals("0.00%")) priorDividendYield = "-";
            }
        }
        if (quoteData.get("172") != null) {
            if (shareCount > 0 && !quoteData.get("172").toString().equals("")) {
                lastDividendYield = PercentFormatter.formatRatioPercent((int)quoteData.getOrDefault("172", 0), shareCount);
                if (lastDividendYield.equals("0.00%")) lastDividendYield = "-";
            }
        }
        rows.add(new String[] {"Dividend Yield", priorDividendYield, lastDividendYield, "N"});

        priorNAB = quoteData.getOrDefault("165", "").toString();
        lastNAB = quoteData.getOrDefault("171", "").toString();
        if (priorNAB.equals("")) priorNAB = "-";
        else {
            // NAB is divided by 10000 and shown to four decimals, so 12345 becomes 1.2345; a
            // 0.0000 result shows -.
            priorNAB = String.format("%.4f", Float.parseFloat(quoteData.getOrDefault("165", "").toString())/10000);
            if (priorNAB.equals("0.0000")) priorNAB = "-";
        }
        if (lastNAB.equals("")) lastNAB = "-";
        else {
            lastNAB = String.format("%.4f", Float.parseFloat(quoteData.getOrDefault("171", "").toString ())/10000);
            if (lastNAB.equals("0.0000")) lastNAB = "-";
        }
        rows.add(new String[] {"NAB", priorNAB, lastNAB, "N"});

        // The first call creates the adapter and attaches it to the list. Later calls hand the
        // same rows to the existing adapter and notify it, so the ListView keeps one adapter.
        if (adapter == null) {
            adapter = new FinancialInfoAdapter(activity, rows);
            listView.setAdapter(adapter);
        } else {
            adapter.rows = rows;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the history record and shareCount even when no view exists, so a later buildRows uses
     * this shareCount. marketCap is derived only when both listView and the history record are
     * present.
     */
    public final void updateRatios(com.norvatra.activities.records.DataRecord history, double shareCount) {
        this.historyData = history;
        this.shareCount = shareCount;
        if (listView == null || historyData == null) {
            return;
        }
        long outstandingShareCount = 0;
        double bookPrice;
        String priorPER, lastPER;
        String priorDividendYield, lastDividendYield;

        String bookPriceData = "0.00";

        // Key 141 may hold a Long or an Integer; the Integer case is widened to long by parsing
        // its text.
        if (historyData.get("141") != null) {
            if (historyData.get("141") instanceof Long) {
                outstandingShareCount = (long) historyData.get("141");
            } else {
                outstandingShareCount = Long.parseLong(String.valueOf((int) historyData.get("141")));
            }
        }

        if (historyData.get("153") != null) {
            bookPriceData = NumberFormatter.formatThousandths((int) historyData.get("153"));
        }

        // With a positive shareCount, marketCap is outstanding shares times shareCount, so
        // 1,000,000 times 12.5 gives 12,500,000. Otherwise the formatted key 153 value is parsed
        // back to a double and used as the multiplier; if key 153 is absent, "0.00" gives a
        // marketCap of 0. The product is truncated to a long.
        if (this.shareCount > 0) {
            marketCap = (long) (outstandingShareCount * shareCount);
        } else {
            bookPrice = Double.valueOf(bookPriceData);
            marketCap = (long) (outstandingShareCount * bookPrice);
        }
        // Without rows, only marketCap is updated; the next full buildRows uses it for P/E.
        if (rows == null) return;
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            if (r[0].equals("P/E Ratio")) {
                if (quoteData == null || quoteData.getOrDefault("163", 0) == null || (int)quoteData.getOrDefault("163", 0) == 0) continue;

                // Removing and re-adding at i replaces the row in place, which keeps both the row
                // order and the loop index valid. The row is left unchanged when there is no quote
                // or the prior net profit is zero.
                rows.remove(i);
                priorPER = PercentFormatter.formatScaledDecimal(marketCap, (int)quoteData.getOrDefault("163", 0));
                lastPER = PercentFormatter.formatScaledDecimal(marketCap, (int)quoteData.getOrDefault("169", 0));

                rows.add(i, new String[] {"P/E Ratio", priorPER, lastPER, "N"});
            } else if (r[0].equals("Dividend Yield")) {
                // Yield is rewritten only when there is a quote, a positive shareCount and a
                // nonzero prior dividend. Unlike in buildRows, a 0.00% result here is not replaced
                // with -.
                if (quoteData == null) continue;
                if (!(shareCount > 0)) continue;
                if (quoteData.getOrDefault("166", 0) == null || (int)quoteData.getOrDefault("166", 0) == 0) continue;

                rows.remove(i);
                priorDividendYield = PercentFormatter.formatRatioPercent((int)quoteData.getOrDefault("166", 0), shareCount);
                lastDividendYield = PercentFormatter.formatRatioPercent((int)quoteData.getOrDefault("172", 0), shareCount);

                rows.add(i, new String[] {"Dividend Yield", priorDividendYield, lastDividendYield, "N"});
            }
        }

        if (adapter == null) {
            adapter = new FinancialInfoAdapter(activity, rows);
            listView.setAdapter(adapter);
        } else {
            adapter.rows = rows;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * buildRows runs only when the fragment is added and has its ListView; otherwise onCreateView
     * builds the rows later from the stored quote.
     */
    public final void setQuote(com.norvatra.activities.records.DataRecord q, int marketType, double shareCount) {
        this.quoteData = q;
        this.marketType = marketType;
        this.shareCount = shareCount;
        if (isAdded() && listView != null) {
            buildRows();
        }
    }

    @Override
    public final void onPositionChanged(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stk_financial, container, false);
        this.listView = (ListView) root.findViewById(R.id.fiListView);

        if (quoteData != null) {
            buildRows();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached from the ListView before it is dropped. Clearing rows makes the
        // next buildRows do a full build instead of the Dividend Yield refresh.
        if (adapter != null) {
            adapter = null;
            listView.setAdapter(null);
        }
        listView = null;
        rows = null;
        // With both records cleared, a recreated view shows no rows until setQuote is called
        // again.
        quoteData = null;
        historyData = null;
    }

}
