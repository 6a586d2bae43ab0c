/*
 * Builds a table of per-market trading statistics from one record of parallel lists, and lets the
 * user sort it and cycle what the third column shows. refreshList turns marketData into one
 * DataRecord per market. It copies each statistic as a string and writes the two display values
 * under "999999" and "999990" according to currentMode. A tap on header1 sorts or reverses the
 * rows by name. A tap on header3 moves to the next mode and rebuilds the rows. updateStockOnUi
 * hands new data to a runnable on the UI thread, and refreshList needs the adapter, list and
 * header views that onCreateView creates.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.MktSummaryListAdapter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.Collections;

public class MarketSummaryListingFragment extends BaseFragment implements View.OnClickListener {

    // constants
    public final int MODE_VOLUME = 1004;
    public final int MODE_TRANSACTIONS = 1005;
    public final int MODE_AVERAGE = 1006;
    private int currentMode = MODE_VOLUME;
    private final int SORT_NONE = 1000,
            SORT_ASCENDING = 1001,
            SORT_DESCENDING = 1002;
    /**
     * Once this moves away from SORT_NONE, no code in this class sets it back, so later rebuilds
     * keep the name order.
     */
    private int sortState = SORT_NONE;

    // ui
    ProgressBar progressBar;
    private RecyclerView listView;


    // tmp/support
    DataRecord marketData;
    ArrayList<DataRecord> stockList;
    private MktSummaryListAdapter listAdapter;
    private TextView header3Row1Text;
    private TextView header3Row2Text;

    // data
    private String sector;
    String sectorCode;

    public static MarketSummaryListingFragment newInstance(String sector) {
        MarketSummaryListingFragment fragment = new MarketSummaryListingFragment();

        Bundle args = new Bundle();
        args.putString("sector", sector);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Any value other than SORT_ASCENDING, including SORT_NONE, sorts the list descending and
     * records SORT_DESCENDING.
     */
    private void sortList(int mode) {
        if (stockList != null) {
            if (mode == SORT_ASCENDING) {
                sortState = SORT_ASCENDING;
                Collections.sort(stockList, new NameAscComparator(MarketSummaryListingFragment.this));
            } else {
                sortState = SORT_DESCENDING;
                Collections.sort(stockList, new NameDescComparator(MarketSummaryListingFragment.this));
            }
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    public final void refreshList() {
        // The list is replaced even when marketData is null, but in that case the adapter is not
        // given the new empty list.
        stockList = new ArrayList<>();

        if (marketData != null) {

            // The lists are parallel and indexed by row. Every list needs at least as many entries
            // as markets.
            ArrayList<String> markets = (ArrayList<String>) marketData.get("265");
            ArrayList<String> marketIds = (ArrayList<String>) marketData.get("6");
            ArrayList<Integer> volumes = (ArrayList<Integer>) marketData.get("211");
            ArrayList<Integer> values = (ArrayList<Integer>) marketData.get("221");
            ArrayList<Integer> trans = (ArrayList<Integer>) marketData.get("222");
            ArrayList<Integer> ratios = (ArrayList<Integer>) marketData.get("223");
            ArrayList<Integer> ups = (ArrayList<Integer>) marketData.get("214");
            ArrayList<Integer> downs = (ArrayList<Integer>) marketData.get("215");
            ArrayList<Integer> untraded = (ArrayList<Integer>) marketData.get("217");
            ArrayList<Integer> unchanged = (ArrayList<Integer>) marketData.get("216");
            ArrayList<Integer> suspended = (ArrayList<Integer>) marketData.get("219");

            // Row i reads index i of every parallel list. A shorter list throws
            // IndexOutOfBoundsException, and a missing key throws NullPointerException.
            for (int i = 0; i < markets.size(); i++) {
                DataRecord s = new DataRecord();
                s.put("265", String.valueOf(markets.get(i)));
                s.put("6", String.valueOf(marketIds.get(i)));
                s.put("211", String.valueOf(volumes.get(i)));
                s.put("221", String.valueOf(values.get(i)));
                // Only the transaction count is stored pre-grouped; the other statistics are plain
                // String.valueOf text.
                s.put("222", NumberFormatter.formatGrouped(trans.get(i)));
                s.put("223", ratios.get(i).toString());
                s.put("214", String.valueOf(ups.get(i)));
                s.put("215", String.valueOf(downs.get(i)));
                s.put("216", String.valueOf(unchanged.get(i)));
                s.put("219", String.valueOf(suspended.get(i)));
                s.put("217", String.valueOf(untraded.get(i)));

                if (currentMode == MODE_VOLUME) {

                    // The header labels are set inside the loop, so with zero markets they keep
                    // whatever they showed before.
                    header3Row1Text.setText(getResources().getString(R.string.total_vol));
                    header3Row2Text.setText(getResources().getString(R.string.total_val));
                    s.put("999999", NumberFormatter.formatAbbreviatedDecimals(String.valueOf(volumes.get(i)), 0));
                    s.put("999990", NumberFormatter.formatAbbreviatedDecimals(String.valueOf(values.get(i)), 0));

                } else if (currentMode == MODE_TRANSACTIONS) {
                    header3Row1Text.setText(getString(R.string.total_trans));
                    header3Row2Text.setText(getString(R.string.buy_perc));
                    s.put("999999", NumberFormatter.formatGrouped(trans.get(i)));
                    s.put("999990", NumberFormatter.formatRoundedPercent(String.valueOf(ratios.get(i))));
                } else if (currentMode == MODE_AVERAGE) {
                    header3Row1Text.setText(getString(R.string.avg_vol));
                    header3Row2Text.setText(getString(R.string.avg_val));
                    double totalTrans = Double.parseDouble(String.valueOf(trans.get(i)));
                    // Average volume is volume / transactions. For example, 15000 / 6 = 2500.0.
                    // Zero transactions give 0, as for the average value below.
                    String avgVolume = NumberFormatter.formatAbbreviatedDecimals((String.valueOf(totalTrans != 0.0 ? Double.parseDouble(String.valueOf(volumes.get(i))) / totalTrans : 0.0)), 2);
                    // Any commas are removed so that Double.valueOf can parse the text. The value
                    // is then rounded to a whole number, for example 2500.4 becomes 2500, before
                    // regrouping.
                    if (avgVolume.contains(","))
                        avgVolume = avgVolume.replace(",", "");
                    avgVolume = NumberFormatter.formatGroupedString(String.valueOf((int) Math.round(Double.valueOf(avgVolume))));
                    double totalValue = Double.parseDouble(String.valueOf(values.get(i)));
                    double averageValue;
                    // Example: a total value of 90000 over 6 transactions gives 15000.0, which is
                    // formatted with 0 decimals, stripped of commas and regrouped. Zero
                    // transactions, or an average that is not above 0, give "0".
                    if (totalTrans != 0.0) {
                        averageValue = totalValue / totalTrans;
                    } else {
                        averageValue = 0.0;
                    }
                    String avgValue;
                    if (averageValue > 0) {
                        avgValue = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(averageValue), 0);
                        if (avgValue.contains(","))
                            avgValue = avgValue.replace(",", "");
                    } else
                        avgValue = "0";
                    avgValue = NumberFormatter.formatGroupedString(avgValue);

                    s.put("999999", avgVolume);
                    s.put("999990", avgValue);
                }

                stockList.add(s);
            }

            // A list that was never sorted by name is ordered with VolumeDescComparator. After a
            // header1 tap, the recorded name order is applied again.
            if (sortState == SORT_NONE) {
                if (stockList != null)
                    Collections.sort(stockList, new VolumeDescComparator(MarketSummaryListingFragment.this));
            } else {
                sortList(sortState);
            }

            // The adapter gets the new list and is attached to the RecyclerView again.
            listAdapter.items = stockList;
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * The new data is posted to the UI thread, so callers may be on any thread. Calls made while
     * the fragment is detached or has no activity are dropped.
     */
    public final void updateStockOnUi(final DataRecord icbData) {
        if (isAdded() && activity != null) {
            activity.runOnUiThread(new MarketSummaryListingUpdateRunnable(this, icbData));
        }
    }

    @Override
    public final void onPositionChanged(int refno) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header1) {
            // The first tap sorts by name ascending. Later taps only reverse the list, which is
            // already sorted the other way. Example: A,B,C becomes C,B,A and then A,B,C again.
            if (sortState == SORT_NONE) {
                sortList(SORT_ASCENDING);
                return;
            } else if (sortState == SORT_ASCENDING) {
                sortState = SORT_DESCENDING;
                Collections.reverse(stockList);
                if (listAdapter == null)
                    return;
            } else {
                sortState = SORT_ASCENDING;
                Collections.reverse(stockList);
                if (listAdapter == null)
                    return;
            }
            listAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.header3) {
            if (currentMode == MODE_VOLUME) {
                currentMode = MODE_TRANSACTIONS;
            } else if (currentMode == MODE_TRANSACTIONS) {
                currentMode = MODE_AVERAGE;
            } else if (currentMode == MODE_AVERAGE) {
                currentMode = MODE_VOLUME;
            }
            // refreshList rebuilds and re-sorts every row for the new mode, and the adapter is
            // then told the new mode and given the new list.
            refreshList();
            if (listAdapter != null) {
                listAdapter.listType = currentMode;
                listAdapter.items = stockList;
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(
                R.layout.fragment_mktsummary_listing, container, false);

        if (getArguments() != null) {
            sector = getArguments().getString("sector");
        }

        progressBar = v.findViewById(R.id.progress_bar);
        listView = v.findViewById(R.id.mylist);
        listView.setLayoutManager(new LinearLayoutManager(activity));

        RelativeLayout header1Layout = v.findViewById(R.id.header1);
        RelativeLayout header2Layout = v.findViewById(R.id.header2);
        RelativeLayout header3Layout = v.findViewById(R.id.header3);
        header3Row1Text = v.findViewById(R.id.h3row1);
        header3Row2Text = v.findViewById(R.id.h3row2);

        header1Layout.setOnClickListener(this);
        header2Layout.setOnClickListener(this);
        header3Layout.setOnClickListener(this);

        // The adapter is created here, and refreshList assigns to it without checking for null.
        listAdapter = new MktSummaryListAdapter(activity, sector);

        listAdapter.listener = new MarketSummaryListingClickListener(this);


        // The header title is set again in onHiddenChanged when the fragment becomes visible,
        // because other screens may change it while this one is hidden.
        activity.setHeaderTitle(sectorCode);

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listAdapter = null;
        stockList = null;
        marketData = null;
        listView.setAdapter(null);
        activity = null;
        userSession = null;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && activity != null) {
            activity.setHeaderTitle(sectorCode);
        }
    }
}
