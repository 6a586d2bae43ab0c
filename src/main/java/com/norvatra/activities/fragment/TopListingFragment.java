/*
 * Shows a ranked list of up to 30 stocks. The data arrives as a DataRecord of parallel lists,
 * either through setTopListData or from saved state. refreshFromData turns each index of those
 * lists into a map of formatted strings, merges or replaces entries in items, sorts them with
 * comparator and trims to 30. buildRows then turns each item into header-keyed string arrays for
 * TopListAdapter, according to the two display modes. Clicking header1 or header2 flips a mode,
 * notifies sortListener and rebuilds the rows without re-reading the data. The views from
 * onCreateView must exist first, because buildRows writes the header labels.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.TopListAdapter;
import com.norvatra.activities.data.format.DeltaFormatter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopListingFragment extends BaseFragment implements View.OnClickListener {


    // Notified with both display modes when a header is clicked.
    public ValueChangeListener sortListener;

    // Labels for header1.
    private TextView headerOneLeftLabel;
    private TextView headerOneRightLabel;

    // Labels for header2.
    private TextView headerTwoLeftLabel;
    private TextView headerTwoRightLabel;

    // Labels for header3.
    private TextView headerThreeLeftLabel;
    private TextView headerThreeRightLabel;

    // Progress bar for top list fetch process.
    private ProgressBar progressBar;

    // List view items for top list.
    private ListView listView;

    // Adapter to show data on top list.
    private TopListAdapter adapter;

    // Top list data record shown in the list.
    private DataRecord topListData;

    // Final name value for top list.
    private final String keyName = "NAME";

    // Final code value for top list.
    private final String keyCode = "CODE";

    // Final stock index value for top list.
    private final String keyStockIndex = "STOCK_INDEX";

    // Final last value for top list.
    private final String keyLast = "LAST";

    // Final volume value for top list.
    private final String keyVol = "VOL";

    // Final change value for top list.
    private final String keyChg = "CHG";

    // Final buy value for top list.
    private final String keyBuy = "BUY";

    // Final sell value for top list.
    private final String keySell = "SELL";

    // Final buy rate value for top list.
    private final String keyBuyRate = "BUY_RATE";

    // Final buy volume value for top list.
    private final String keyBuyVol = "BUY_VOL";

    // Final sell volume value for top list.
    private final String keySellVol = "SELL_VOL";

    // Final last volume value for top list.
    private final String keyLastVol = "LAST_VOL";

    // Final market status for top list.
    private final String keyMarketStatus = "MARKET_STATUS";

    // Final reference status for top list.
    private final String keyReference = "REFERENCE";

    // Final last transaction status for top list.
    private final String keyLastTranxType = "LAST_TRANX_TYPE";

    // Final stock status for top list.
    private final String keyStockStatus = "STOCK_STATUS";

    // Final stock status indicator for top list.
    private final String keyStockTypeIndicator = "STOCK_TYPE_INDICATOR";

    // Final stock ranking for top list.
    private final String keyRanking = "RANKING";

    // List of items for top list.
    List<Map<String, String>> items;

    // List of rows represents stock data in top list.
    private List<Map<String, String[]>> rows;

    // Display mode of header block one: 1001 shows volume, 1002 shows code.
    public int firstSortMode = 1001;

    // Display mode of header blocks two and three: 1003 shows last values, 1004 shows buy and sell.
    public int secondSortMode = 1003;

    /**
     * Sort order applied to items in refreshFromData, before the list is trimmed to 30. It
     * receives this fragment.
     */
    public Comparator<Map<String, String>> comparator = new RankingComparator(this);

    /**
     * Return new instance of TopListingFragment.
     *
     * @return instance of TopListingFragment.
     */
    public static TopListingFragment newInstance() {
        // No arguments are set here; the data arrives later through setTopListData.
        TopListingFragment fragment = new TopListingFragment();
        return fragment;
    }

    /**
     * Find index of item in map list.
     *
     * @param code code name of item.
     * @return index within list of item or -1 if not found.
     */
    private int indexOfCode(String code) {
        // Returns -1 when items is null or holds no matching code. Null maps are skipped.
        if (items != null) {
            String value;
            for (int index = 0; index < items.size(); index++) {
                Map<String, String> map = items.get(index);
                if (map == null) continue;
                value = map.get(keyCode);
                // Calling equals on the argument means a map without a code, which yields null,
                // simply never matches.
                if (code.equals(value)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Update data stored in top list record to map list and refresh the
     * list view.
     */
    @SuppressWarnings("unchecked")
    private void refreshFromData() {
        // Nothing happens before onCreateView has bound the list, so data set earlier waits in
        // topListData until then.
        if (listView == null) return;
        if (topListData != null && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (topListData != null) {
            // Each key maps to a list with one entry per stock, and every list is read at the same
            // index. The element casts are unchecked, so a wrong element type only shows up where
            // an element is used.
            ArrayList<Integer> stockIndexes = (ArrayList<Integer>) (topListData.get("1"));
            ArrayList<String> names = (ArrayList<String>) (topListData.get("3"));
            ArrayList<String> codes = (ArrayList<String>) (topListData.get("2"));
            ArrayList<String> volumes = (ArrayList<String>) (topListData.get("89"));
            ArrayList<Integer> lasts = (ArrayList<Integer>) (topListData.get("87"));
            ArrayList<Integer> prevClose = (ArrayList<Integer>) (topListData.get("153"));
            ArrayList<Integer> buys = (ArrayList<Integer>) (topListData.get("262"));
            ArrayList<Integer> sells = (ArrayList<Integer>) (topListData.get("263"));
            ArrayList<Integer> lastDirections = (ArrayList<Integer>) (topListData.get("92"));
            ArrayList<String> stockStatuses = (ArrayList<String>) (topListData.get("250"));

            // Optional lists default to empty, so the size checks below skip their fields.
            ArrayList<String> stockStatusIndicators = new ArrayList<String>();
            if (topListData.get("160") != null) {
                stockStatusIndicators = (ArrayList<String>) (topListData.get("160"));
            }

            ArrayList<String> marketStatus = new ArrayList<String>();
            ArrayList<String> lastVolumes = (ArrayList<String>) (topListData.get("88"));
            if (topListData.get("6") != null) {
                marketStatus = (ArrayList<String>) (topListData.get("6"));
            }
            // Without a ranking list, the row's position is used as its ranking; for example, the
            // third entry gets "2".
            ArrayList<String> ranking = null;
            if (topListData.get("28") != null) {
                ranking = (ArrayList<String>) (topListData.get("28"));
            }
            ArrayList<DataRecord> buyRecords = (ArrayList<DataRecord>) (topListData.get("133"));
            ArrayList<DataRecord> sellRecords = (ArrayList<DataRecord>) (topListData.get("136"));
            ArrayList<DataRecord> buyVolumes = (ArrayList<DataRecord>) (topListData.get("134"));
            ArrayList<DataRecord> sellVolumes = (ArrayList<DataRecord>) (topListData.get("137"));
            ArrayList<String> previousRates = (ArrayList<String>) (topListData.get("152"));
            if (stockIndexes != null) {
                // A batch of exactly 30 replaces the whole list. A smaller batch is merged into
                // the existing items by stock code.
                if (stockIndexes.size() == 30) {
                    if (items != null && items.size() > 0) items.clear();
                }
                ArrayList<Integer> tempBuyOrder;
                ArrayList<Integer> tempSellOrder;
                ArrayList<Integer> tempBuyVol;
                ArrayList<Integer> tempSellVol;
                for (int index = 0; index < stockIndexes.size(); index++) {
                    // Order and volume entries are nested records whose JSONARRAY list is read;
                    // only its first element is shown.
                    tempBuyOrder = (ArrayList<Integer>) (buyRecords.get(index).get("JSONARRAY"));
                    tempSellOrder = (ArrayList<Integer>) (sellRecords.get(index).get("JSONARRAY"));
                    tempBuyVol = (ArrayList<Integer>) (buyVolumes.get(index).get("JSONARRAY"));
                    tempSellVol = (ArrayList<Integer>) (sellVolumes
                            .get(index).get("JSONARRAY"));
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(keyName, String.valueOf(names.get(index)));
                    map.put(keyCode, String.valueOf(codes.get(index)));
                    map.put(keyStockIndex, String.valueOf(stockIndexes.get(index)));
                    if (marketStatus.size() > 0 && marketStatus.get(index) != null)
                        map.put(keyMarketStatus, String.valueOf(marketStatus.get(index)));
                    map.put(keyLast, String.valueOf(NumberFormatter.formatThousandths(lasts.get(index))));
                    map.put(keyLastVol,
                            NumberFormatter.formatAbbreviatedDecimals(
                                    String.valueOf(lastVolumes.get(index)), 0
                            ));
                    map.put(keyVol,
                            NumberFormatter.formatAbbreviatedDecimals(
                                    String.valueOf(volumes.get(index)), 0
                            ));
                    String tempPrevCloseRate;
                    // A previous rate that is null, empty or "0" falls back to the prevClose list.
                    // For example, "0" with a prevClose of 1500 uses "1500" as the reference.
                    if (previousRates != null && previousRates.get(index) != null && !previousRates.get(index).equals("") && !previousRates.get(index).equals("0")) {
                        tempPrevCloseRate = previousRates.get(index);
                    } else {
                        tempPrevCloseRate = String.valueOf(prevClose.get(index));
                    }
                    // The change against the reference shows as "-" when it formats to "0.000".
                    // parseInt needs both values to be plain integers.
                    if (DeltaFormatter
                            .formatSignedDelta(
                                    Integer.parseInt(String
                                            .valueOf(lasts.get(index))),
                                    Integer.parseInt(String
                                            .valueOf(tempPrevCloseRate))).equals("0.000")) {
                        map.put(keyChg, "-");
                    } else {
                        map.put(keyChg, DeltaFormatter
                                .formatSignedDelta(Integer.parseInt(String
                                                .valueOf(lasts.get(index))),
                                        Integer.parseInt(String
                                                .valueOf(tempPrevCloseRate))));
                    }
                    // The chosen reference, either the previous rate or prevClose, is kept so
                    // buildRows can pass it in the HM entry.
                    map.put(keyReference, String.valueOf(tempPrevCloseRate));
                    map.put(keyBuy, NumberFormatter.formatThousandths(tempBuyOrder.get(0)));
                    map.put(keySell, NumberFormatter.formatThousandths(tempSellOrder.get(0)));
                    // The buy rate is buys divided by buys plus sells, rounded. For example, 3
                    // buys and 1 sell give 75%. A zero total gives "0%" without dividing.
                    int tempTotalBuySell = buys.get(index) + sells.get(index);
                    int tempBuyTrade = buys.get(index);
                    String tempBuyPer;

                    if (tempTotalBuySell == 0) {
                        tempBuyPer = "0" + '%';
                    } else {
                        tempBuyPer = (int) Math.round(((tempBuyTrade * 100.0) / tempTotalBuySell))
                                + "%";
                    }
                    map.put(keyBuyRate, tempBuyPer);
                    map.put(keyBuyVol, NumberFormatter.formatAbbreviatedDecimals(String.valueOf(tempBuyVol.get(0)),0));
                    map.put(keySellVol, NumberFormatter.formatAbbreviatedDecimals(String.valueOf(tempSellVol.get(0)),0));
                    map.put(keyLastTranxType, String.valueOf(lastDirections.get(index)));
                    map.put(keyStockStatus, stockStatuses.get(index));
                    if (stockStatusIndicators.size() > 0)
                        map.put(keyStockTypeIndicator, String.valueOf(stockStatusIndicators.get(index)));
                    String tempRanking;
                    if (ranking != null) {
                        tempRanking = String.valueOf(ranking.get(index));
                    } else {
                        tempRanking = String.valueOf(index);
                    }
                    map.put(keyRanking, tempRanking);
                    int itemLocation;

                    // A full list of 30 is added as is; otherwise a stock code already
                    // in the list is replaced in place and a new one is added.
                    if (stockIndexes.size() == 30 || ((itemLocation = indexOfCode(String.valueOf(codes.get(index)))) == -1)) {
                        items.add(map);
                    } else {
                        items.set(itemLocation, map);
                    }
                }
                if (items != null) {
                    // items is replaced by a sorted copy, so any earlier reference to the old list
                    // no longer sees updates.
                    ArrayList<Map<String, String>> sorted = new ArrayList<Map<String, String>>(
                            items);
                    Collections.sort(sorted, comparator);
                    items = sorted;
                }
                // After a merge the list can exceed 30, and entries past the 30th in sorted order
                // are dropped. For example, 32 items lose the last 2.
                if (items != null && items.size() > 30) {
                    int over = items.size() - 30;
                    for (int i = 0; i < over; i++) {
                        items.remove(items.size() - 1);
                    }
                }
            }
        }

        // Refresh the list view.
        buildRows();
        // The first refresh creates and attaches the adapter. Later refreshes copy rows into the
        // adapter's own list and notify it, so the same adapter stays attached.
        if (adapter == null) {
            adapter = new TopListAdapter(activity);
            adapter.setData(rows);
            listView.setAdapter(adapter);
        } else {
            if (adapter.rows == null) {
                adapter.rows = new ArrayList<>();
            } else {
                adapter.rows.clear();
            }
            adapter.rows.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Build rows which contain data to show in list view items.
     */
    private void buildRows() {
        // rows is always replaced, so it ends up empty when items is null.
        rows = new ArrayList<Map<String, String[]>>();
        if (items == null) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            Map<String, String> item = items.get(index);
            Map<String, String[]> row = new HashMap<String, String[]>();
            // The header labels depend only on the modes but are set inside the loop. With no
            // items, the labels keep their previous text.
            if (firstSortMode == 1001) {
                headerOneLeftLabel.setText(getString(R.string.stock_name));
                headerOneRightLabel.setText(getString(R.string.stock_vol));
                // H1 holds the name, then the volume or the code, then the stock status. H1I marks
                // the variant: "2" goes with volume and "1" with code.
                row.put("H1", new String[]{item.get(keyName),
                        item.get(keyVol),
                        item.get(keyStockStatus)});
                row.put("H1I", new String[]{"2"});
            } else {

                headerOneLeftLabel.setText(getString(R.string.stock_name));
                headerOneRightLabel.setText(getString(R.string.stock_code));
                row.put("H1", new String[]{item.get(keyName),
                        item.get(keyCode),
                        item.get(keyStockStatus)});
                row.put("H1I", new String[]{"1"});
            }
            // Mode 1003 fills H2 with last and change, and H3 with last volume, buy rate and last
            // transaction type. Any other value fills them with buy and sell prices and
            // quantities. H2I is "1" or "2" to match.
            if (secondSortMode == 1003) {
                headerTwoLeftLabel.setText(getString(R.string.stock_last));
                headerTwoRightLabel.setText(getString(R.string.stock_change));
                row.put("H2", new String[]{item.get(keyLast), item.get(keyChg)});
                headerThreeLeftLabel.setText(getString(R.string.stock_last_vol));
                headerThreeRightLabel.setText(getString(R.string.buy_perc));
                row.put("H3", new String[]{item.get(keyLastVol),
                        item.get(keyBuyRate), item.get(keyLastTranxType)});
                row.put("H2I", new String[]{"1"});

            } else {
                headerTwoLeftLabel.setText(getString(R.string.stock_buy));
                headerTwoRightLabel.setText(getString(R.string.stock_sell));
                row.put("H2", new String[]{item.get(keyBuy), item.get(keySell)});
                headerThreeLeftLabel.setText(getString(R.string.stock_buy_q));
                headerThreeRightLabel.setText(getString(R.string.stock_sell_q));
                row.put("H3", new String[]{item.get(keyBuyVol),
                        item.get(keySellVol)});
                row.put("H2I", new String[]{"2"});
            }
            // HM carries market status, reference and stock index for every row. String.valueOf
            // turns a missing value into the text "null".
            row.put("HM", new String[]{item.get(keyMarketStatus),
                    String.valueOf(item.get(keyReference)),
                    String.valueOf(item.get(keyStockIndex))});
            rows.add(row);
        }
    }

    /**
     * Set the top list data and refresh the list view when the fragment
     * is added.
     *
     * @param record top list data record to show.
     */
    public final void setTopListData(DataRecord record) {
        // The record is kept even while detached, so onCreateView can show it later.
        this.topListData = record;
        if (!isAdded()) return;
        refreshFromData();
    }


    @Override
    public final void onPositionChanged(int newPosition) {

    }

    /**
     * Applies a mode chosen elsewhere without notifying sortListener. Rows are rebuilt only while
     * attached, and the adapter is set on the list again.
     */
    public final void setSecondSortMode(int secondSortMode) {
        this.secondSortMode = secondSortMode;
        if (!isAdded()) return;
        buildRows();
        if (adapter != null) {
            adapter.setData(rows);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    /**
     * Same as setSecondSortMode, but for header block one.
     */
    public final void setFirstSortMode(int firstSortMode) {
        this.firstSortMode = firstSortMode;
        if (!isAdded()) return;
        buildRows();
        if (adapter != null) {
            adapter.setData(rows);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onrestore");
        // Restores the record saved under TOPLIST_DATA and redraws. Without saved state, nothing
        // happens here.
        if (savedInstanceState != null) {
            topListData = (DataRecord) (savedInstanceState.getSerializable("TOPLIST_DATA"));
            refreshFromData();
        }

    }

    @Override
    public void onClick(View view) {
        // Each click toggles that header between its two modes, for example 1001 to 1002 and back.
        // sortListener must be set before any header is clicked.
        if (view.getId() == R.id.header1) {
            if (firstSortMode == 1001) firstSortMode = 1002;
            else firstSortMode = 1001;
            sortListener.onValueChanged(firstSortMode, secondSortMode);
        } else if (view.getId() == R.id.header2) {
            if (secondSortMode == 1003) secondSortMode = 1004;
            else secondSortMode = 1003;
            sortListener.onValueChanged(firstSortMode, secondSortMode);
        }
        // Rows are rebuilt for every click, whichever view sent it.
        buildRows();
        if (adapter != null) {
            adapter.setData(rows);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_top_listing, container,
                false);


        // items starts empty each time the view is created, so merged entries from an earlier view
        // are not carried over.
        items = new ArrayList<Map<String, String>>();

        headerOneLeftLabel = (TextView) v.findViewById(R.id.h1row1);
        headerOneRightLabel = (TextView) v.findViewById(R.id.h1row2);

        headerTwoLeftLabel = (TextView) v.findViewById(R.id.h2row1);
        headerTwoRightLabel = (TextView) v.findViewById(R.id.h2row2);

        headerThreeLeftLabel = (TextView) v.findViewById(R.id.h3row1);
        headerThreeRightLabel = (TextView) v.findViewById(R.id.h3row2);

        RelativeLayout header1 = (RelativeLayout) v.findViewById(R.id.header1);
        RelativeLayout header2 = (RelativeLayout) v.findViewById(R.id.header2);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        listView = (ListView) v.findViewById(R.id.top_list_listing);
        header1.setOnClickListener(this);
        header2.setOnClickListener(this);

        listView.setOnItemClickListener(new TopListingItemClickListener(this));
        // Data that arrived while the fragment was detached is shown now.
        if (topListData != null) {
            refreshFromData();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The rows, items and adapter are cleared so the next view starts fresh. topListData is
        // also cleared, so a later view shows data only after setTopListData or a restore.
        rows = null;
        items = null;
        adapter = null;
        listView.setAdapter(null);
        topListData = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onsaveinstance");
        // Stores the record under TOPLIST_DATA, which onActivityCreated reads back.
        outState.putSerializable("TOPLIST_DATA", topListData);
    }

}
