/*
 * Shows a stock's trades in one list that can switch between every trade, trades grouped by price,
 * trades grouped by volume band, and the trades inside one chosen price or volume group. Pushed
 * trade records enter through onRecord and become rows in refreshTradeRows, which also folds each
 * new live trade into the price and volume groups. Snapshots enter through onSnapshot, which
 * rebuilds the group rows and fills any missing per-group trade lists. All modes share one
 * adapter, whose items and mode are set whenever the shown list changes, and one strip of up to
 * eight colored cells for the sides of the latest trades. The oldestSeq and newestSeq bounds track
 * the loaded sequence range, so live trades go on top and older pages, asked for through
 * loadNextPage, go at the end.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.TradeDetailsAdapter;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.DeltaFormatter;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.format.PercentFormatter;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trade details panel.
 * View modes: 0=all time&sales, 1=group by price, 2=group by volume,
 *             3=time&sales for selected price level, 4=time&sales for selected volume level.
 */
public class StockTDFragment
        extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Passed with every Rr request built in requestRr; the Rt and Rg requests do not carry it.
     */
    private final int timeoutMillis = 1000;

    // Back button overlay
    private RelativeLayout backLayout;
    // Filter option dialog
    OptionListDialog optionDialog;
    // Market trend color cells
    private LinearLayout marketTrend;
    /**
     * Filter bar shown in the all-trades and group modes and hidden while a level's detail is open
     * and backLayout is shown instead; its click handler is TDRefreshClickListener.
     */
    private RelativeLayout tdLayout;
    // Filter label
    private TextView spinnerText;
    // Column header cells
    private TextView header1, header2, header3, header4;
    // Adapter
    private TradeDetailsAdapter adapter;
    /**
     * Shared by every mode; its rows are whichever list the adapter was last given.
     */
    private ListView listView;
    // "No Data" placeholder
    private TextView noDataLabel;

    // Row collections per view mode
    private List<String[]> tradeRows;     // mode 0 - all trades
    /**
     * Each row holds formatted price, delta, total volume, buy percent, raw price, buy volume and
     * sell volume; column 4 keeps the raw price, used to merge new trades and as the detail key.
     */
    private List<String[]> priceRows;     // mode 1 - grouped by price
    /**
     * Each row holds band label, volume, buy percent, share of all volume, band index, buy, sell
     * and buy again; column 4 keeps the band index from the snapshot.
     */
    private List<String[]> volumeRows;    // mode 2 - grouped by volume
    /**
     * Keyed by the string in column 4 of a group row, a raw price for mode 3 or a band index for
     * mode 4; a list is built once by loadDetail and afterwards only grown by live trades.
     */
    private Map<String, List<String[]>> detailsBySymbol; // mode 3/4
    /**
     * Side letters of tradeRows kept in the same order, so the first eight entries feed the trend
     * strip.
     */
    private ArrayList<String> sides;

    /**
     * Read by every refresh to pick which row list the adapter shows; a value outside 0 to 4
     * leaves the headers as they were.
     */
    public int viewMode = 0;
    /**
     * -1 means no record has been handled yet; the first record then sets both bounds from its
     * fields 34 and 33.
     */
    public int oldestSeq = -1;
    /**
     * Highest sequence seen, from field 33; live trades are only put on top when a record's 33
     * exceeds it, and it is the start point of every Rr and Rg request.
     */
    public int newestSeq = 0;
    /**
     * Taken from field 1 of each record; while it is 0 all three request methods send nothing, so
     * no request goes out before the first record.
     */
    private int requestId = 0;

    /**
     * Argument to effectiveDecimals for each trade and detail row's delta; nothing in this class
     * assigns it.
     */
    public int defaultDecimals = 0;
    /**
     * Set from field 152 of a record or a snapshot and never cleared here, so once positive it
     * replaces every value effectiveDecimals is given.
     */
    private int decimalsOverride;
    /**
     * Shown while groups are requested and trades already exist; onSnapshot hides it again.
     */
    private RelativeLayout loadingLayout;
    /**
     * Chosen filter option: 0 all, 1 price, 2 volume; onFilterSelected treats any value besides 0
     * and 1 as volume.
     */
    public int filterIndex = 0;
    /**
     * While true the next record replaces all trade rows instead of merging into them; the first
     * such load completed in mode 0 clears it.
     */
    public boolean refreshing = true;
    /**
     * Column 4 of the tapped group row; it is kept after leaving the detail view and reused by
     * refreshTradeRows in modes 3 and 4.
     */
    private String selectedSymbol;
    /**
     * Last accepted push record; refreshTradeRows reads all its fields from here.
     */
    private DataRecord latestRecord;
    /**
     * Last snapshot; group rows, level details and new price levels all read from it.
     */
    private DataRecord snapshotRecord;
    /**
     * Formatted reference price handed to the adapter together with the rows.
     */
    private String referenceText;

    /**
     * Counts pages asked for by loadNextPage; only incremented here.
     */
    int pageCounter = 0;
    /**
     * Cleared by onRecord once a record is handled; loadNextPage sets it again so paging waits for
     * the next record.
     */
    boolean firstLoad = true;
    int pageSize = 50;
    /**
     * Paging of older trades for TDScrollListener: the row count it last saw, how many rows below
     * the viewport start the next page, and the oldest sequence a page was last asked for.
     */
    int lastTotalCount = 0;
    int prefetchThreshold = 5;
    int pendingPage = 0;

    /**
     * Nothing is stored on creation; all state starts from the field defaults and from
     * onCreateView.
     */
    public static StockTDFragment newInstance() {
        return new StockTDFragment();
    }

    /**
     * Asks once for the trades older than the oldest one shown; firstLoad stays set until a record
     * arrives, so the scroll listener waits for it.
     */
    static void loadNextPage(StockTDFragment fragment) {
        // Example: oldestSeq 120 with pendingPage 0 sends one request from 120; further calls do
        // nothing until a record lowers oldestSeq below 120. An oldestSeq of -1 or 0 sends
        // nothing.
        if (fragment.oldestSeq > 0 && fragment.pendingPage != fragment.oldestSeq) {
            fragment.pendingPage = fragment.oldestSeq;
            fragment.firstLoad = true;
            fragment.pageCounter++;
            requestPage(fragment, fragment.oldestSeq);
        }
    }

    // Time and sales older than the given sequence
    static void requestPage(StockTDFragment fragment, int seq) {
        // Goes through requestRt, so the request is dropped while requestId is still 0.
        fragment.requestRt(seq);
    }

    /*
     *     send a mode 0 request from the newest sequence
     */
    public final void requestInitial() {
        // Mode 0 is also what a streaming view sends when hidden; onDestroyView calls this.
        requestRr(newestSeq, 0);
    }

    /*
     *     request again according to the session's data mode
     */
    public final void resumeRequests() {
        // Without a session the data mode is unknown, so nothing is sent.
        if (this.userSession == null) {
            return;
        }
        // Streaming sessions get one mode 1 request; any other interval setting gets a mode 0
        // request followed by a mode 2 request, both from newestSeq.
        if (this.userSession.getIntervals().equals(
                this.getString(R.string.streaming))) {
            requestRr(newestSeq, 1);
            return;
        }
        requestRr(newestSeq, 0);
        requestRr(newestSeq, 2);
    }

    /*
     *     switch the list to the selected filter
     */
    public final void onFilterSelected() {
        // Each branch sets the mode and headers before showing rows, so the rows always match the
        // header labels.
        if (filterIndex == 0) {
            // reset view
            viewMode = 0;
            updateHeaders();
            backLayout.setVisibility(View.GONE);
            tdLayout.setVisibility(View.VISIBLE);
            spinnerText.setText(getString(R.string.all));

            // During a fresh load trades are asked for again from -1 and drawn when the record
            // arrives; otherwise the cached trade rows are shown at once.
            if (refreshing) {
                requestRt(-1);
            } else {
                if (tradeRows.size() > 0) {
                    noDataLabel.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setItems(tradeRows);
                    adapter.referencePrice = referenceText;
                    adapter.mode = viewMode;
                    adapter.notifyDataSetChanged();
                } else {
                    noDataLabel.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

        } else if (filterIndex == 1) {
            // reset view
            viewMode = 1;
            updateHeaders();
            backLayout.setVisibility(View.GONE);
            tdLayout.setVisibility(View.VISIBLE);
            spinnerText.setText(getString(R.string.price));

            // Both group lists empty means no snapshot has filled them yet, so a group request is
            // sent and the list waits for onSnapshot; the spinner only shows when trades already
            // exist.
            if (priceRows.size() == 0 && volumeRows.size() == 0) {
                if (tradeRows.size() > 0)
                    loadingLayout.setVisibility(View.VISIBLE);
                requestRg(newestSeq);
                return;
            }

            if (priceRows.size() > 0) {
                noDataLabel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.mode = 1;
                // Re-sorted each time it is shown, since live trades append new price levels at
                // the end of priceRows.
                sortRows(priceRows);
                adapter.setItems(priceRows);
                adapter.notifyDataSetChanged();
            } else {
                noDataLabel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        } else { // filterIndex == 2
            // reset view
            viewMode = 2;
            updateHeaders();
            backLayout.setVisibility(View.GONE);
            tdLayout.setVisibility(View.VISIBLE);
            spinnerText.setText(getString(R.string.volume));

            if (priceRows.size() == 0 && volumeRows.size() == 0) {
                if (tradeRows.size() > 0)
                    loadingLayout.setVisibility(View.VISIBLE);
                requestRg(newestSeq);
                return;
            }

            // Volume rows are not sorted; they keep the snapshot's order.
            if (volumeRows.size() > 0) {
                noDataLabel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.mode = 2;
                adapter.setItems(volumeRows);
                adapter.notifyDataSetChanged();
            } else {
                noDataLabel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /*
     *     update trade details data on push
     */
    public final void onRecord(final DataRecord r) {

        if (r != null) {
            if (r.get("66") != null) {
                // Records carrying field 66 are handled only when it equals 1000; any other value
                // drops the record without touching latestRecord.
                if ((int) r.get("66") == 1000) {
                    latestRecord = r;
                    if (isAdded()) {
                        if (firstLoad) {
                            firstLoad = false;
                        }
                        refreshTradeRows();
                    }
                }
                return;
            }

            // Records without field 66 are always taken.
            latestRecord = r;
            if (isAdded()) {
                if (firstLoad) {
                    firstLoad = false;
                }
                refreshTradeRows();
            }
        }
    }

    /*
     *     update trade details snapshot
     */
    public final void onSnapshot(final DataRecord s) {
        // Stored even when the fragment is not added, so later refreshes and new price levels use
        // the latest snapshot.
        snapshotRecord = s;

        if (isAdded()) {

            if (snapshotRecord != null) {

                // loadingLayout is still null before onCreateView has run.
                if (loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);

                // Price rows first, then volume rows; both also build any missing level detail
                // lists from this snapshot.
                refreshPriceRows();
                refreshVolumeRows();
            }
        }
    }


    //  auto update new sales

    /*
     *     update new sales item
     */
    private void refreshTradeRows() {
        // Any exception, such as a missing field or a null list, ends the whole refresh after the
        // rows already added, skipping the bound updates and the redraw below.
        try {
            // reset collections on a fresh load
            if (refreshing) {
                // Clearing in place keeps the adapter and sides pointing at the same list objects.
                if (tradeRows != null)
                    tradeRows.clear();
                if (sides != null)
                    sides.clear();
                adapter.setItems(tradeRows);
                adapter.notifyDataSetChanged();
                // The list is rebuilt from scratch, so it returns to the top.
                listView.setSelectionAfterHeaderView();
            }

            // Every record refreshes requestId, which the request methods need to be nonzero.
            requestId = (int) latestRecord.get("1");
            // All seven lists are read at the same index i, so each must be at least as long as
            // prices, which sets the loop length.
            ArrayList<Integer> tnos = (ArrayList<Integer>) latestRecord.get("230"); // T-number
            ArrayList<Integer> prices = (ArrayList<Integer>) latestRecord.get("209"); // last
            ArrayList<Integer> vols = (ArrayList<Integer>) latestRecord.get("210"); // last vol
            ArrayList<String> dates = (ArrayList<String>) latestRecord.get("231"); // hour
            ArrayList<Integer> hours = (ArrayList<Integer>) latestRecord.get("232"); // minute
            ArrayList<Integer> mins = (ArrayList<Integer>) latestRecord.get("233"); // second
            ArrayList<Integer> sds = (ArrayList<Integer>) latestRecord.get("234"); // side

            // Reference price the changes count from: 152 when sent, else 153 (the previous close)
            if (latestRecord.get("152") != null) {
                decimalsOverride = (int) latestRecord.get("152");
                // Field 152 is also stored in decimalsOverride, so later delta calls through
                // effectiveDecimals return it too.
                referenceText = NumberFormatter.formatThousandths(
                        effectiveDecimals((int) latestRecord.get("152")));
            } else {
                // Without 152 in this record, effectiveDecimals still returns an earlier positive
                // 152 value if one was stored, else this record's 153.
                referenceText = NumberFormatter.formatThousandths(
                        effectiveDecimals((int) latestRecord.get("153")));
            }

            // loop through all transactional data to update prices
            for (int i = 0; i < prices.size(); i++) {

                Date date = null;
                // The received time is read in 24-hour form and shown in 12-hour form with AM/PM.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat sdfNew = new SimpleDateFormat("hh:mm:ss aa");
                try {
                    String hour = String.valueOf(hours.get(i));
                    String min = String.valueOf(mins.get(i));
                    // Example: a first part of "14" with values 9 and 5 gives "14:09:05", shown as
                    // 02:09:05 PM.
                    if (hours.get(i) < 10) {
                        hour = "0" + String.valueOf(hours.get(i));
                    }
                    if (mins.get(i) < 10) {
                        min = "0" + String.valueOf(mins.get(i));
                    }
                    date = sdf.parse(dates.get(i) + ":" + hour + ":" + min);
                } catch (Exception err) {
                    err.printStackTrace();
                }

                String[] newRow;
                // Live path: rows carry a seventh column, the raw price, which accumulatePosition
                // and applyVolumeRow read.
                if (!refreshing) {

                    // newer trades go on top of the list, older ones at the end

                    // DELTA FORMATTER
                    String deltaFormatted = DeltaFormatter.formatSignedDelta(prices.get(i), effectiveDecimals(defaultDecimals));
                    // A zero delta rendered as "0.000" is shown as a dash; the same substitution
                    // is made wherever a delta is formatted.
                    if (deltaFormatted.equals("0.000"))
                        deltaFormatted = "-";

                    newRow = new String[]{
                            sdfNew.format(date),
                            NumberFormatter.formatThousandths(prices.get(i)),
                            deltaFormatted,
                            String.valueOf(vols.get(i)),
                            String.valueOf((char) sds.get(i).intValue()),
                            tnos.get(i) + "",
                            String.valueOf(prices.get(i))
                    };

                    // Column 5 of the top row is the newest T-number shown. With no rows yet, the
                    // trade is treated as newer.
                    if (tradeRows.isEmpty() || tnos.get(i) > Integer.parseInt(tradeRows.get(0)[5])) {
                        // if incoming tno > current tno
                        if ((int) latestRecord.get("33") > newestSeq) {
                            // newestSeq is only raised after the loop, so every trade of a record
                            // passing the 33 check is compared only by T-number against the
                            // current top row. Example: top row 100 and tnos 101, 102, 103 go on
                            // top in turn, giving 103, 102, 101, 100; tnos in the order 103, 102,
                            // 101 put 103 on top and send 102 and 101 to the older-trade check.
                            tradeRows.add(0, newRow);
                            sides.add(0, String.valueOf((char) sds.get(i).intValue()));

                            // group by price
                            accumulatePosition(newRow);
                            // group by volume
                            applyVolumeRow(newRow);

                            // While a level detail is open the strip shows that level's sides, so
                            // it is not redrawn from sides.
                            if (viewMode != 3 && viewMode != 4) {
                                updateSideCells(sides);
                            }
                        }
                    } else if ((int) latestRecord.get("34") < oldestSeq) {
                        // A trade not newer than the top row is appended only when the record's 34
                        // is below oldestSeq, that is, the record is an older page; otherwise it
                        // is discarded.
                        tradeRows.add(newRow);
                        sides.add(String.valueOf((char) sds.get(i).intValue()));
                    }
                } else {
                    // on first run add rows at the end of the list
                    // in the order they were received
                    String deltaFormatted = DeltaFormatter.formatSignedDelta(prices.get(i), effectiveDecimals(defaultDecimals));
                    if (deltaFormatted.equals("0.000"))
                        deltaFormatted = "-";

                    newRow = new String[]{
                            sdfNew.format(date),
                            NumberFormatter.formatThousandths(prices.get(i)),
                            deltaFormatted,
                            String.valueOf(vols.get(i)),
                            String.valueOf((char) sds.get(i).intValue()),
                            tnos.get(i) + ""
                    };
                    // Fresh-load rows have six columns and no raw price; they are never passed to
                    // the group merge methods.
                    tradeRows.add(newRow);
                    sides.add(String.valueOf((char) sds.get(i).intValue()));
                }
            }

            // After a fresh load both bounds are replaced outright; on live updates each bound
            // only widens, e.g. oldestSeq 120 with a record 34 of 90 becomes 90, while a 34 of 150
            // leaves 120.
            if (oldestSeq != -1) {
                if (!refreshing) {
                    if ((int) latestRecord.get("34") < oldestSeq) { // rewrite oldest seq
                        oldestSeq = (int) latestRecord.get("34");
                    }

                    if ((int) latestRecord.get("33") > newestSeq) { // rewrite newest seq
                        newestSeq = (int) latestRecord.get("33");
                    }
                } else {
                    oldestSeq = (int) latestRecord.get("34");
                    newestSeq = (int) latestRecord.get("33");
                }
            } else { // first run
                oldestSeq = (int) latestRecord.get("34");
                newestSeq = (int) latestRecord.get("33");
            }

            // all trades mode
            if (viewMode == 0) {
                if (tradeRows.size() > 0) {
                    noDataLabel.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noDataLabel.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                adapter.setItems(tradeRows);
                adapter.referencePrice = referenceText;
                adapter.mode = viewMode;
                adapter.notifyDataSetChanged();

                // The first completed load in mode 0 switches to live merging and asks for the
                // ongoing feed: mode 1 when streaming, else mode 2.
                if (refreshing) {
                    refreshing = false;

                    if (viewMode != 3 && viewMode != 4) {
                        updateSideCells(sides);
                    }

                    if (userSession.getIntervals().equals
                            (getString(R.string.streaming))) {
                        requestRr(newestSeq, 1);
                    } else {
                        requestRr(newestSeq, 2);
                    }
                }

            } else { // aggregate mode
                // In a group mode with no groups yet, a group request is sent and the method
                // returns, leaving refreshing as it is.
                if (priceRows.size() == 0 && volumeRows.size() == 0) {

                    requestRg(newestSeq);
                    return;
                }

                if (viewMode == 1) { // group by price
                    adapter.setItems(priceRows);
                    adapter.referencePrice = referenceText;
                    adapter.mode = viewMode;
                    adapter.notifyDataSetChanged();

                } else if (viewMode == 2) { // group by volume
                    adapter.setItems(volumeRows);
                    adapter.referencePrice = referenceText;
                    adapter.mode = viewMode;
                    adapter.notifyDataSetChanged();

                } else { // group price/vol detail mode
                    // Modes 3 and 4 both use adapter mode 3 and the detail list of selectedSymbol.
                    if (detailsBySymbol.get(selectedSymbol) != null) {
                        List<String[]> dataList = detailsBySymbol.get(selectedSymbol);
                        adapter.setItems(dataList);
                        adapter.referencePrice = referenceText;
                        adapter.mode = 3;
                        adapter.notifyDataSetChanged(); // update global adapter data

                        // Column 4 of a detail row is its side; live trades are appended at the
                        // end of a detail list, so reversing puts them first for the eight-cell
                        // strip.
                        ArrayList<String> sdList = new ArrayList<>();
                        for (String[] s : dataList) {
                            sdList.add(s[4]);
                        }

                        Collections.reverse(sdList);
                        updateSideCells(sdList);
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    @Override
    public void onPositionChanged(final int position) {

        if (activity != null) {
            // The redraw changes views, so it is posted to the UI thread; the position argument is
            // not used.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tradeRows.size() > 0) {
                        updateSideCells(sides);
                    }
                }
            });
        }
    }

    /*
     *     group price data
     */
    private void refreshPriceRows() {

        // Field 20 holds parallel lists with one entry per price level; without it the existing
        // rows are kept and only redisplayed.
        if (snapshotRecord != null && snapshotRecord.get("20") != null) {

            DataRecord MD = (DataRecord) snapshotRecord.get("20");
            ArrayList<Integer> M16_02 = (ArrayList<Integer>) MD.get("209"); // group by price data
            ArrayList<Integer> M16_04 = (ArrayList<Integer>) MD.get("211"); // total volume
            ArrayList<Integer> M16_06 = (ArrayList<Integer>) MD.get("262"); // buy total
            ArrayList<Integer> M16_07 = (ArrayList<Integer>) MD.get("263"); // sell total

            // Cleared in place rather than replaced, so an adapter already holding priceRows sees
            // the new rows.
            if (priceRows != null)
                if (priceRows.size() > 0)
                    priceRows.clear();

            if (priceRows == null) {
                priceRows = new ArrayList<>();
            }

            //Price Level M16
            if (snapshotRecord.get("152") != null) {
                // A snapshot's 152 price overrides the reference the same way a record's does.
                decimalsOverride = (int) snapshotRecord.get("152");
            }

            for (int i = 0; i < M16_02.size(); i++) {

                // Buy plus sell is the base of the buy percent, e.g. buy 300 and sell 200 give
                // formatPercentOf(300, 500); the group delta uses the snapshot's 153, while trade
                // rows use defaultDecimals, and a stored 152 value overrides both.
                int total = M16_06.get(i) + M16_07.get(i);

                // DELTA FORMATTER
                String deltaFormatted = DeltaFormatter.formatSignedDelta(M16_02.get(i)
                        , effectiveDecimals((int) snapshotRecord.get("153")));
                if (deltaFormatted.equals("0.000"))
                    deltaFormatted = "-";

                // M16_02 - Price
                // M16_04 - Total Vol
                // M16_06 - Buy
                // M16_07 - Sell
                priceRows.add(new String[]{NumberFormatter.formatThousandths(M16_02.get(i)),
                        deltaFormatted,
                        M16_04.get(i).toString(),
                        PercentFormatter.formatPercentOf(M16_06.get(i), total),
                        M16_02.get(i) + "",
                        M16_06.get(i).toString(),
                        M16_07.get(i).toString()});

                // build transaction details of each price level
                loadDetail(3, String.valueOf(M16_02.get(i)));
            }

            // pre load refresh
            if (viewMode == 1) {
                // Only redrawn when the price list is on screen.
                if (priceRows != null && priceRows.size() > 0) {
                    noDataLabel.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noDataLabel.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                adapter.mode = 1;
                sortRows(priceRows);
                adapter.setItems(priceRows);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty list is still created so later size checks have a list to read.
            if (priceRows == null) {
                priceRows = new ArrayList<>();
            }

            // pre load refresh
            if (viewMode == 1) {
                if (priceRows != null && priceRows.size() > 0) {
                    noDataLabel.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noDataLabel.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                adapter.mode = 1;
                sortRows(priceRows);
                adapter.setItems(priceRows);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /*
     *     group volume data
     */
    private void refreshVolumeRows() {
        // labels of the volume levels, indexed by level
        String[] volumeLabels = {"1 - 99", "100 - 299", "300 - 999", "1000+"};

        // by volume M17
        if (snapshotRecord.get("266") != null) {

            // Field 266 holds a record whose own 266 list gives each row's band index into
            // volumeLabels, e.g. band 2 is "300 - 999", with parallel volume, buy and sell lists.
            DataRecord MD = (DataRecord) snapshotRecord.get("266");
            ArrayList<Integer> M16_02 = (ArrayList<Integer>) MD.get("266"); // group by volume data
            ArrayList<Integer> M16_04 = (ArrayList<Integer>) MD.get("211"); // total Volume
            ArrayList<Integer> M16_06 = (ArrayList<Integer>) MD.get("262"); // buy total
            ArrayList<Integer> M16_07 = (ArrayList<Integer>) MD.get("263"); // sell total

            // Total volume over all bands is the base of each row's share, e.g. bands of 400 and
            // 600 give formatPercentOfWhole(400, 1000) and formatPercentOfWhole(600, 1000).
            int totalVol = 0;
            for (int i = 0; i < M16_04.size(); i++) {
                totalVol += M16_04.get(i);
            }

            if (volumeRows != null)
                if (volumeRows.size() > 0)
                    volumeRows.clear();

            if (volumeRows == null) {
                volumeRows = new ArrayList<>();
            }

            for (int i = 0; i < M16_02.size(); i++) {

                // Buy plus sell is the base of the buy percent, as in the price rows.
                int total = M16_06.get(i) + M16_07.get(i);

                // label, volume, B%, Vol%, level, buy, sell, buy
                String[] _subnewRow = new String[]{
                        volumeLabels[M16_02.get(i)],
                        M16_04.get(i).toString(),
                        PercentFormatter.formatPercentOf(M16_06.get(i), total),
                        PercentFormatter.formatPercentOfWhole(M16_04.get(i), totalVol),
                        M16_02.get(i) + "",
                        M16_06.get(i) + "",
                        M16_07.get(i) + "",
                        M16_06.get(i) + ""
                };

                volumeRows.add(_subnewRow); // add latest value

                // build transaction details of each volume level
                loadDetail(4, String.valueOf(M16_02.get(i)));
            }
        }

        // pre load refresh
        if (viewMode == 2) {
            // Unlike refreshPriceRows, this redraw runs whether or not the snapshot had field 266.
            if (volumeRows != null && volumeRows.size() > 0) {
                noDataLabel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                noDataLabel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            adapter.mode = 2;
            adapter.setItems(volumeRows);
            adapter.notifyDataSetChanged();
        }
    }

    /*
     *     build the filter option dialog
     */
    final void initFilterDialog() {
        // Each option is label, empty text and a "1" or "0" flag; the loop rewrites the flags so
        // only the entry at filterIndex carries "1", whatever the initial values.
        List<String[]> dataList = new ArrayList<String[]>();
        dataList.add(new String[]{getString(R.string.all), "", "1"});
        dataList.add(new String[]{getString(R.string.group_price), "", "0"});
        dataList.add(new String[]{getString(R.string.group_volume), "", "0"});

        int counter = 0;
        for (String[] s : dataList) {
            if (counter == this.filterIndex) {
                dataList.set(counter, new String[]{s[0], s[1], "1"});
            } else {
                dataList.set(counter, new String[]{s[0], s[1], "0"});
            }
            counter++;
        }
        // TDPeriodSelectListener is given this fragment to act on when an option is picked.
        optionDialog = new OptionListDialog(3,
                activity,
                dataList,
                new TDPeriodSelectListener(this));
        optionDialog.title = getString(R.string.option);
    }

    // back from a price/volume level detail to its group list
    @Override
    public void onClick(View v) {
        // Only backLayout is handled; in any mode other than 3 or 4 the tap changes no mode but
        // still resets headers and scrolls to the top.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.backLayout:
                switch (viewMode) {
                    case 4:
                        viewMode = 2;
                        backLayout.setVisibility(View.GONE);
                        tdLayout.setVisibility(View.VISIBLE);
                        // The strip returns to the sides of the latest overall trades.
                        updateSideCells(sides);
                        break;
                    case 3:
                        viewMode = 1;
                        backLayout.setVisibility(View.GONE);
                        tdLayout.setVisibility(View.VISIBLE);
                        updateSideCells(sides);
                        break;
                    default:
                        break;
                }

                // The adapter still holds the detail rows, so the group list is rebuilt from the
                // snapshot, which also hands it back to the adapter.
                if (viewMode == 1)
                    refreshPriceRows();
                else if (viewMode == 2)
                    refreshVolumeRows();

                updateHeaders();
                adapter.notifyDataSetChanged();
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // user click on listview under group price or volume modes to access transaction details

        if (viewMode == 1 || viewMode == 2) {

            // position indexes the list last shown, priceRows or volumeRows; priceRows is sorted
            // in place before display, so the index matches its order.
            switch (viewMode) {
                case 1:
                    viewMode = 3;
                    backLayout.setVisibility(View.VISIBLE);
                    tdLayout.setVisibility(View.GONE);
                    // With an empty list selectedSymbol keeps its previous value.
                    if (priceRows.size() > 0)
                        selectedSymbol = priceRows.get(position)[4];
                    break;
                case 2:
                    viewMode = 4;
                    backLayout.setVisibility(View.VISIBLE);
                    tdLayout.setVisibility(View.GONE);
                    if (volumeRows.size() > 0)
                        selectedSymbol = volumeRows.get(position)[4];
                    break;
            }

            if (selectedSymbol != null) {
                // viewMode is already 3 or 4 here, the modes loadDetail reads.
                if (detailsBySymbol.get(selectedSymbol) == null) {
                    loadDetail(viewMode, selectedSymbol);
                }

                List<String[]> poRows = detailsBySymbol.get(selectedSymbol);
                // A failed or missing detail build leaves no list, which shows the no-data label.
                if (poRows != null && poRows.size() != 0) {
                    noDataLabel.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noDataLabel.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                adapter.setItems(poRows);
                // Volume details also use adapter mode 3, since their rows have the same columns
                // as price details.
                adapter.mode = 3;
                adapter.notifyDataSetChanged();

                ArrayList<String> sdList = new ArrayList<>();
                if (poRows != null) {
                    for (String[] s : poRows) {
                        sdList.add(s[4]);
                    }
                }
                // Reversed for the strip for the same reason as in refreshTradeRows.
                Collections.reverse(sdList);
                updateSideCells(sdList);
                listView.smoothScrollToPosition(0);
                updateHeaders();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflatedView = inflater
                .inflate(R.layout.fragment_stk_tradedetails, container, false);

        marketTrend = (LinearLayout) inflatedView.findViewById(R.id.marketTrend);
        tdLayout = (RelativeLayout) inflatedView.findViewById(R.id.tdLayout);
        backLayout = (RelativeLayout) inflatedView.findViewById(R.id.backLayout);
        spinnerText = (TextView) inflatedView.findViewById(R.id.text_spinner);
        listView = (ListView) inflatedView.findViewById(R.id.tdListView);
        header1 = (TextView) inflatedView.findViewById(R.id.h1row1);
        header2 = (TextView) inflatedView.findViewById(R.id.h2row1);
        header3 = (TextView) inflatedView.findViewById(R.id.h3row1);
        header4 = (TextView) inflatedView.findViewById(R.id.h4row1);
        noDataLabel = (TextView) inflatedView.findViewById(R.id.lbl_no_data);
        noDataLabel.setVisibility(View.GONE);
        loadingLayout = (RelativeLayout) inflatedView.findViewById(R.id.loadingLayout);

        adapter = new TradeDetailsAdapter(activity.getLayoutInflater());
        listView.setAdapter(adapter);

        // Starts in the no-data state until the first record fills tradeRows.
        noDataLabel.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // init global adapter data
        tradeRows = new ArrayList<>();
        priceRows = new ArrayList<>();
        volumeRows = new ArrayList<>();
        sides = new ArrayList<>();

        detailsBySymbol = new HashMap<>();

        // Built once per view with the current filterIndex marked.
        initFilterDialog();
        tdLayout.setOnClickListener(new TDRefreshClickListener(this));

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new TDScrollListener(this));
        backLayout.setOnClickListener(this);

        // Headers follow the current viewMode, which survives a view rebuild.
        updateHeaders();

        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A mode 0 request is sent from newestSeq as the view goes away, the same mode a streaming
        // view sends when hidden.
        requestInitial();

        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }

        // release data
        tradeRows = null;
        // Row lists, the detail cache and the adapter stay null until onCreateView creates them
        // again.
        priceRows = null;
        volumeRows = null;
        detailsBySymbol = null;
        sides = null;
        adapter = null;
        listView.setAdapter(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (optionDialog != null && optionDialog.isShowing()) {
                optionDialog.dismiss();
            }
        }

        // in streaming mode, switch the request mode with visibility
        if (userSession.getIntervals().equals(
                this.getString(R.string.streaming))) {
            // Only streaming sessions reach here: mode 0 while hidden and mode 1 while visible.
            if (hidden) {
                requestRr(newestSeq, 0);
            } else {
                requestRr(newestSeq, 1);
            }
        }
    }

    // ---------------------------------------------------
    //  general request functions
    // ---------------------------------------------------

    void requestRr(int newest, int mode) {
        // All three request methods send nothing until a record has set requestId; MessageBuilder
        // builds the message, sent over the shared SocketManager.
        if (requestId != 0)
            SocketManager.getInstance(activity).send(MessageBuilder.buildRrRequest(requestId, newest, mode, timeoutMillis));
    }

    /**
     * onFilterSelected passes -1 during a fresh load; paging passes oldestSeq.
     */
    void requestRt(int newest) {
        if (requestId != 0)
            SocketManager.getInstance(activity).send(MessageBuilder.buildRtRequest(requestId, newest));
    }

    /**
     * Sent when a group mode is shown before any group rows exist, from newestSeq.
     */
    private void requestRg(int newest) {
        if (requestId != 0)
            SocketManager.getInstance(activity).send(MessageBuilder.buildRgRequest(requestId, newest));
    }

    // ---------------------------------------------------
    //  helper functions
    // ---------------------------------------------------

    /*
     *     build time and sales rows of one price or volume level
     */
    private void loadDetail(int iMode, String symbol) { // load datalist for po/v

        // Any failure, such as a key missing from the snapshot map, is caught and leaves no list
        // for that key, so a later call tries again.
        try {
            DataRecord MD = null;
            // Mode 3 looks the key up in snapshot field 36, mode 4 in field 267.
            if (iMode == 3) {
                MD = (DataRecord) snapshotRecord.get("36");
                MD = (DataRecord) MD.get(symbol);
            } else if (iMode == 4) {
                MD = (DataRecord) snapshotRecord.get("267");
                MD = (DataRecord) MD.get(symbol);
            }

            if (detailsBySymbol != null) {
                // An existing list is kept, since live trades may have been appended to it.
                if (detailsBySymbol.get(symbol) == null) {

                    ArrayList<Integer> on_17_02 = (ArrayList<Integer>) MD.get("209"); // per trade price
                    ArrayList<Integer> on_17_01 = (ArrayList<Integer>) MD.get("13"); // per trade time 13
                    ArrayList<String> on_17_03 = (ArrayList<String>) MD.get("234"); // side
                    ArrayList<Integer> on_17_04 = (ArrayList<Integer>) MD.get("210"); // trade volume

                    List<String[]> trdeRows = new ArrayList<String[]>();
                    for (int j = 0; j < on_17_02.size(); j++) {
                        String strTime = on_17_01.get(j).toString();
                        // Times are HHmmss integers, so a morning time lacks its leading zero;
                        // e.g. 93015 becomes "093015", read as 09:30:15 and shown as 09:30:15 AM.
                        if (strTime.length() <= 5) {
                            strTime = "0" + strTime;
                        }

                        Date date = null;
                        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                        SimpleDateFormat sdfNew = new SimpleDateFormat("hh:mm:ss aa");
                        try {
                            date = sdf.parse(strTime);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }

                        // DELTA FORMATTER
                        String deltaFormatted = DeltaFormatter.formatSignedDelta(on_17_02.get(j), effectiveDecimals(defaultDecimals));
                        if (deltaFormatted.equals("0.000"))
                            deltaFormatted = "-";

                        // Five columns, with the snapshot's side string in column 4, the column
                        // the trend strip reads.
                        String[] newRow = new String[]{
                                sdfNew.format(date),
                                NumberFormatter.formatThousandths(on_17_02.get(j)),
                                deltaFormatted,
                                on_17_04.get(j).toString(),
                                on_17_03.get(j)
                        };
                        trdeRows.add(newRow);
                    }
                    detailsBySymbol.put(symbol, trdeRows);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /*
     *     market trend cells colored by side of the latest trades (at most 8)
     */
    private void updateSideCells(ArrayList<String> sds) {

        // Cells come from the first entries, so callers pass the list newest first; every branch
        // clears the old cells before drawing.
        if (sds.size() > 0) {

            // Example: 12 sides draw 8 cells, 3 sides draw 3, and an empty list leaves the strip
            // empty.
            if (sds.size() >= 8) {
                if (marketTrend.getChildCount() > 0) {
                    marketTrend.removeAllViews();
                }

                float dp3 = getResources().getDimension(R.dimen._3sdp);
                float dp10 = getResources().getDimension(R.dimen._10sdp);

                for (int i = 0; i < 8; i++) {
                    String sd = sds.get(i);

                    TextView tv = new TextView(activity);
                    // Each cell is 10sdp wide and full height, with a 3sdp gap before every cell
                    // but the first.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) dp10, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (i != 0) {
                        lp.leftMargin = (int) dp3;
                    }
                    tv.setLayoutParams(lp);

                    // B takes the up color, S the down color, and any other side the third theme
                    // color.
                    tv.setBackgroundColor(sd.equals("B") ?
                            AndroidUtils.resolveAttrData(activity, R.attr.up_text_color) :
                            sd.equals("S") ? AndroidUtils.resolveAttrData(activity, R.attr.down_text_color) :
                                    AndroidUtils.resolveAttrData(activity, R.attr.ace_text_color));
                    marketTrend.addView(tv);
                }
            } else {
                if (marketTrend.getChildCount() > 0) {
                    marketTrend.removeAllViews();
                }

                float dp3 = getResources().getDimension(R.dimen._3sdp);
                float dp10 = getResources().getDimension(R.dimen._10sdp);

                for (int i = 0; i < sds.size(); i++) {
                    String sd = sds.get(i);

                    TextView tv = new TextView(activity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) dp10, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (i != 0) {
                        lp.leftMargin = (int) dp3;
                    }
                    tv.setLayoutParams(lp);

                    tv.setBackgroundColor(sd.equals("B") ?
                            AndroidUtils.resolveAttrData(activity, R.attr.up_text_color) :
                            sd.equals("S") ? AndroidUtils.resolveAttrData(activity, R.attr.down_text_color) :
                                    AndroidUtils.resolveAttrData(activity, R.attr.ace_text_color));
                    marketTrend.addView(tv);
                }
            }
        } else {
            if (marketTrend.getChildCount() > 0) {
                marketTrend.removeAllViews();
            }

            float dp3 = getResources().getDimension(R.dimen._3sdp);
            float dp10 = getResources().getDimension(R.dimen._10sdp);

            for (int i = 0; i < sds.size(); i++) {
                String sd = sds.get(i);

                TextView tv = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) dp10, LinearLayout.LayoutParams.MATCH_PARENT);
                if (i != 0) {
                    lp.leftMargin = (int) dp3;
                }
                tv.setLayoutParams(lp);

                tv.setBackgroundColor(sd.equals("B") ?
                        AndroidUtils.resolveAttrData(activity, R.attr.up_text_color) :
                        sd.equals("S") ? AndroidUtils.resolveAttrData(activity, R.attr.down_text_color) :
                                AndroidUtils.resolveAttrData(activity, R.attr.ace_text_color));
                marketTrend.addView(tv);
            }
        }
    }

    private void sortRows(List<String[]> rows) {
        // Sorts in place, so the positions onItemClick receives follow the sorted order.
        Collections.sort(rows, new StringArrayComparator(StockTDFragment.this));
    }

    // re-calculate and merge group by price item
    private void accumulatePosition(String[] newRow) {
        // Only merges into existing groups: with no price rows yet the trade adds no group, though
        // it can still join a cached detail list below.
        if (priceRows.size() > 0) {
            boolean exist = false;
            for (int i = 0; i < priceRows.size(); i++) {
                String[] rows = priceRows.get(i);
                // The trade's raw price is compared with the raw price in column 4 of each price
                // row. Every matching row is merged, since the loop does not stop at the first
                // match.
                if (newRow[6].equals(rows[4])) {

                    // Example: a row with volume 500, buy 300 and sell 200 meeting a B trade of
                    // 100 becomes volume 600, buy 400, sell 200, buy percent formatPercentOf(400,
                    // 600). A side other than B or S adds to volume only.
                    int total = Integer.parseInt(rows[2]) + Integer.parseInt(newRow[3]);
                    rows[2] = String.valueOf(total);

                    // 0 - price
                    // 1 - delta
                    // 2 - volume
                    // 3 - B%
                    // 4 - price
                    // 5 - buy
                    // 6 - sell
                    int buy = Integer.parseInt(rows[5]);
                    int sell = Integer.parseInt(rows[6]);
                    if (newRow[4].equals("B")) {
                        buy = buy + Integer.parseInt(newRow[3]);
                        rows[5] = String.valueOf(buy);
                    } else if (newRow[4].equals("S")) {
                        sell = sell + Integer.parseInt(newRow[3]);
                        rows[6] = String.valueOf(sell);
                    }

                    rows[3] = PercentFormatter.formatPercentOf(buy, buy + sell);

                    exist = true;
                }
            }

            // A new price level starts from this trade alone: buy percent formatPercentOf(v, v)
            // for a buy, "0%" otherwise.
            if (!exist) {
                String buyPercent, buy;
                String sell = "0";
                if (newRow[4].equals("B")) {
                    buyPercent = PercentFormatter.formatPercentOf(Integer.parseInt(newRow[3]), Integer.parseInt(newRow[3]));
                    buy = newRow[3];
                } else {
                    if (newRow[4].equals("S")) {
                        sell = newRow[3];
                    }
                    buy = "0";
                    buyPercent = "0%";
                }

                // DELTA FORMATTER
                String deltaFormatted = DeltaFormatter.formatSignedDelta(Integer.parseInt(newRow[6]), effectiveDecimals((int) snapshotRecord.get("153")));
                if (deltaFormatted.equals("0.000"))
                    deltaFormatted = "-";

                // New levels go at the end; onFilterSelected and refreshPriceRows sort before
                // display, while refreshTradeRows shows the list as it stands.
                priceRows.add(new String[]{
                        newRow[1],
                        deltaFormatted,
                        newRow[3].toString(),
                        buyPercent,
                        newRow[6].toString(),
                        buy,
                        sell,
                });
            }
        }

        // append to the detail list of its price level
        if (detailsBySymbol != null) {
            // The trade joins a level's detail list only if that list was already built; the put
            // stores the same list object again.
            if (detailsBySymbol.get(newRow[6]) != null) {
                List<String[]> trdeRows = detailsBySymbol.get(newRow[6]);
                trdeRows.add(newRow);
                detailsBySymbol.put(newRow[6], trdeRows);
            }
        }
    }

    // re-calculate and merge group by volume item
    private void applyVolumeRow(String[] newRow) {

        // Every band whose label range holds the trade volume is updated; with no volume rows the
        // trade is not counted.
        if (volumeRows.size() > 0) {
            for (int i = 0; i < volumeRows.size(); i++) {
                String[] rowsData = volumeRows.get(i);
                // A label such as "100 - 299" splits into two parts that are trimmed before
                // parsing; e.g. a volume of 250 satisfies 250 >= 100 and 250 <= 299.
                String[] labels = rowsData[0].split("-");

                // a single label is the open-ended top level, e.g. "1000+"
                String label_e = null;
                if (labels.length == 1) {
                    label_e = labels[0];

                    if (label_e.contains("+")) {
                        label_e = label_e.replace("+", "");
                    }
                }

                if (label_e == null) {
                    if (Integer.parseInt(newRow[3]) >= Integer.parseInt(labels[0].trim())
                            && Integer.parseInt(newRow[3]) <= Integer.parseInt(labels[1].trim())) {

                        // "0 - level label",
                        // "1 - volume",
                        // "2 - b%",
                        // "3 - vol%",
                        // "4 - level",
                        // "5 - buy"
                        // "6 - sell"
                        // "7 - buy"
                        int volume = Integer.parseInt(rowsData[1]);
                        int buy = Integer.parseInt(rowsData[5]);
                        int sell = Integer.parseInt(rowsData[6]);

                        // Same merge as the price rows, with column 7 mirroring buy.
                        int total = volume + Integer.parseInt(newRow[3]);
                        if (newRow[4].equals("B")) {
                            buy = buy + Integer.parseInt(newRow[3]);

                        } else if (newRow[4].equals("S")) {
                            sell = sell + Integer.parseInt(newRow[3]);

                        }
                        rowsData[2] = PercentFormatter.formatPercentOf(buy, buy + sell);
                        rowsData[1] = String.valueOf(total);

                        rowsData[5] = String.valueOf(buy);
                        rowsData[6] = String.valueOf(sell);
                        rowsData[7] = String.valueOf(buy);

                        // The base is summed after this row's volume was raised, and only this
                        // row's share is recomputed. Example: bands 400 and 600 with a 100 trade
                        // in the first give base 1100 and share formatPercentOfWhole(500, 1100);
                        // the other band keeps its earlier share.
                        int totalVol = 0;
                        for (String[] s : volumeRows) {
                            totalVol += Integer.parseInt(s[1]);
                        }
                        rowsData[3] = PercentFormatter.formatPercentOfWhole(total, totalVol);

                        if (detailsBySymbol != null) {
                            // Looked up by the row index i as a string; it is found when that
                            // index equals the band value refreshVolumeRows used as the key.
                            if (detailsBySymbol.get(String.valueOf(i)) != null) {
                                detailsBySymbol.get(String.valueOf(i)).add(newRow);
                            }
                        }
                    }
                } else {
                    // Open-ended band: any volume at or above the number, e.g. 1500 for "1000+".
                    if (Integer.parseInt(newRow[3]) >= Integer.parseInt(label_e)) {
                        int volume = Integer.parseInt(rowsData[1]);
                        int buy = Integer.parseInt(rowsData[5]);
                        int sell = Integer.parseInt(rowsData[6]);

                        int total = volume + Integer.parseInt(newRow[3]);
                        if (newRow[4].equals("B")) {
                            buy = buy + Integer.parseInt(newRow[3]);

                        } else if (newRow[4].equals("S")) {
                            sell = sell + Integer.parseInt(newRow[3]);
                        }

                        rowsData[2] = PercentFormatter.formatPercentOf(buy, buy + sell);
                        rowsData[1] = String.valueOf(total);

                        rowsData[5] = String.valueOf(buy);
                        rowsData[6] = String.valueOf(sell);
                        rowsData[7] = String.valueOf(buy);

                        int totalVol = 0;
                        for (String[] s : volumeRows) {
                            totalVol += Integer.parseInt(s[1]);
                        }
                        rowsData[3] = PercentFormatter.formatPercentOfWhole(total, totalVol);

                        if (detailsBySymbol != null) {
                            if (detailsBySymbol.get(String.valueOf(i)) != null) {
                                detailsBySymbol.get(String.valueOf(i)).add(newRow);
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateHeaders() {

        // Detail modes 3 and 4 reuse the all-trades headings since their rows have the same
        // columns.
        switch (viewMode) {
            case 0: // all time and sale
                header1.setText("Time");
                header2.setText("Price");
                header3.setText("Change");
                header4.setText("Vol");
                break;
            case 1: // group by price
                header1.setText("Price");
                header2.setText("Change");
                header3.setText("Vol");
                header4.setText("B%");
                break;
            case 2: // group by volume
                header1.setText("Vol/Trans");
                header2.setText("Vol");
                header3.setText("B%");
                header4.setText("Vol%");
                break;
            case 3: // group by price values time and sales detail
                header1.setText("Time");
                header2.setText("Price");
                header3.setText("Change");
                header4.setText("Vol");
                break;
            case 4: // group by voluem values time and sales detail
                header1.setText("Time");
                header2.setText("Price");
                header3.setText("Change");
                header4.setText("Vol");
                break;
        }
    }

    /**
     * A positive 152 reference price wins over the price given (a previous close); zero or less
     * falls back to the argument.
     */
    private int effectiveDecimals(int snapshotDecimals) {
        // Example: override 0 with argument 2450 returns 2450; override 2460 returns 2460 whatever
        // the argument.
        return decimalsOverride > 0 ? decimalsOverride : snapshotDecimals;
    }
}
