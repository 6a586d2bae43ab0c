/*
 * Shows a stock's trades in one list that switches between all trades, trades grouped by price,
 * trades grouped by volume range, and a drill-down from a group to its own trades. Data comes from
 * dataStore as DataRecord snapshots keyed by numeric strings. The group tables are built once from
 * a snapshot, tracked by rowsLoaded, and later adjusted by pending trades in tradeRows and
 * incomingRows. viewMode decides which list the adapter shows, which headers updateHeaders writes
 * and what the back bar and row clicks do. Requests go out through SocketManager only once stockId
 * is non-zero, and the detail stream is switched as the fragment is hidden, shown or torn down.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles the back bar as the click listener and group rows as the item click listener.
 */
public class StockTradeDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Row of coloured cells rebuilt by drawTrendBar, one cell per trade side code.
     */
    LinearLayout marketTrendLayout;
    int viewMode; // 0 = all trades, 1 = price groups, 2 = volume groups, 3/4 = trades of the selected group
    int pendingStreamCount;
    /**
     * Passed as the stream argument with every detail request.
     */
    int streamId;
    /**
     * Zero means no stock is set, and requestStockDetail, requestMode and requestPage then send
     * nothing.
     */
    int stockId;
    TextView spinnerText;
    private TextView headerCol4;
    /**
     * Last time parsed in onItemClick; when a later time fails to parse, this earlier value is
     * formatted again.
     */
    private Date parsedTime;
    private boolean isLoading;
    /**
     * Popup that lists groupOptions, created by setupGroupOptions.
     */
    OptionListDialog groupPopup;
    /**
     * Set by cacheCurrentRows.
     */
    boolean detailLoaded;
    /**
     * False until the group tables are built from their snapshot; while true, onClick and
     * buildVolumeRows only merge tradeRows into the existing rows.
     */
    boolean rowsLoaded;
    boolean refreshing;
    private TextView headerCol3;
    private TextView headerCol2;
    private TextView headerCol1;
    private TextView noDataView;
    private ListView listView;
    private DataRecord dataStore;
    private int decimals;
    /**
     * Rows of the all-trades list; cacheCurrentRows copies them into extraRows.
     */
    List<String[]> stockRows;
    /**
     * Each row is [displayed price, signed change against the value under "153", volume, buy
     * percent, raw integer price, buy volume, sell volume]; column 4 is the key used for the price
     * drill-down in the record under "36".
     */
    List<String[]> groupedRows; //price mode
    /**
     * Each row is [range label, volume, buy percent, share of total, range index 0-3, buy volume,
     * sell volume, total]; merging addresses rows by range index, so the list must hold them in
     * range order.
     */
    List<String[]> volumeRows; // quantity list
    /**
     * Cache of drill-down lists, each entry a one-key map from selectedKey to trade rows [time,
     * price, change, volume, side code]; price and volume drill-downs share it, keyed by
     * selectedKey alone.
     */
    List<Map<String, List<String[]>>> detailGroups;
    List<String[]> incomingRows; // new trades still to be merged into the detail groups
    /**
     * Side codes (B, S, O) of the open drill-down list, fed to drawTrendBar; onItemClick starts a
     * new list when a group is opened.
     */
    ArrayList<String> visibleCodes;
    /**
     * Displayed prices already in groupedRows; onClick checks it to choose between updating a row
     * and adding one.
     */
    ArrayList<String> priceCodes;
    private int precision;
    private int pendingCount;
    /**
     * Column 4 of the opened group row: the raw price in mode 3, the range index in mode 4.
     */
    private String selectedKey;
    /**
     * Position in groupOptions that setupGroupOptions flags with "1".
     */
    int selectedIndex;
    private List<String[]> extraRows;
    /**
     * New trades waiting to be folded into the group tables; columns 1 (price), 3 (volume) and 4
     * (side) are read, and merged rows are removed.
     */
    ArrayList<String[]> tradeRows;
    /**
     * onClick runs its price merge once per entry, so with this list empty no pending trade
     * reaches groupedRows.
     */
    private ArrayList<String> selectedCodes;
    /**
     * Side codes redrawn in the trend bar when the back bar returns from a drill-down.
     */
    ArrayList<String> selectedIds;
    /**
     * Its mode field picks how rows are drawn: 1 for price groups, 2 for volume groups, 3 for
     * trade lists.
     */
    TradeDetailsAdapter adapter;
    /**
     * Popup rows [label, "", flag], where flag "1" marks the chosen grouping.
     */
    private List<String[]> groupOptions;
    private RelativeLayout tradeDetailLayout;
    private RelativeLayout backLayout;

    /**
     * Only flags, counters and lists that must outlive a view are created here; the other lists
     * are made in onCreateView, so methods using them need the view first.
     */
    public StockTradeDetailFragment() {
        isLoading = false;
        detailLoaded = false;
        rowsLoaded = false;
        refreshing = false;
        decimals = 0;
        precision = 0;
        pendingCount = 0;
        selectedKey = "";
        visibleCodes = new ArrayList<String>();
        priceCodes = new ArrayList<>();
        selectedIndex = 0;
        selectedCodes = new ArrayList<String>();
        viewMode = 0;
        pendingStreamCount = 0;
        streamId = 0;
        stockId = 0;
    }

    /**
     * Sends an RR request for this stock with stream i and flag n; the callers use 0 on hide or
     * destroy, 1 when shown while streaming, and 2 on a position change or when not streaming.
     */
    private void requestStockDetail(final int i, final int n) {
        if (this.stockId != 0) {
            SocketManager.getInstance(this.activity).send(MessageBuilder.buildRrRequest(this.stockId, i, n, 0));
        }
    }

    /**
     * Sends an RG request carrying the given mode, only when a stock is set.
     */
    void requestMode(final int mode) {
        if (this.stockId != 0) {
            SocketManager.getInstance(this.activity).send(MessageBuilder.buildRgRequest(this.stockId, mode));
        }
    }

    /**
     * Rebuilds the trend bar from side codes: up to eight cells, green for B, red for S and the
     * market colour for O, then an arrow. An empty list returns at once and leaves the old bar.
     * Example: ["B","S","O"] gives green, red and market-coloured cells followed by the arrow.
     */
    void drawTrendBar(final ArrayList<String> list) {
        if (list.size() > 0) {
            if (this.marketTrendLayout.getChildCount() > 0) {
                this.marketTrendLayout.removeAllViews();
            }
            // Sizes are converted from dp so the bar keeps its proportions across screen
            // densities.
            final float margin = (float)AndroidUtils.dpToPx(5);
            final float cellWidth = (float)AndroidUtils.dpToPx(15);
            final float arrowWidth = (float)AndroidUtils.dpToPx(10);
            final float arrowHeight = (float)AndroidUtils.dpToPx(15);
            final View arrowView = new View(this.getActivity());
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)arrowWidth, (int)arrowHeight);
            final int marginPx = (int)margin;
            layoutParams.leftMargin = marginPx;
            // 17 is Gravity.CENTER, centring the arrow across the row's height.
            layoutParams.gravity = 17;
            arrowView.setLayoutParams(layoutParams);
            arrowView.setBackgroundResource(AndroidUtils.resolveAttrResourceId(this.activity, R.attr.right_arrow_icon));
            // one coloured cell per trade side, at most eight, followed by the arrow
            for (int i = 0; i < 8; ++i) {
                // Stops early when the list holds fewer than eight codes.
                if (i > list.size() - 1) {
                    break;
                }
                final String side = list.get(i);
                final TextView cell = new TextView(this.activity);
                // -1 is MATCH_PARENT, so each cell fills the bar's height.
                final LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams((int)cellWidth, -1);
                // Only the cells after the first get a gap; the arrow always gets one.
                if (i != 0) {
                    cellParams.leftMargin = marginPx;
                }
                cell.setLayoutParams(cellParams);
                if (side.equals("B")) {
                    cell.setBackgroundColor(AndroidUtils.getColor2(this.activity, R.color.text_color_green));
                }
                else if (side.equals("S")) {
                    cell.setBackgroundColor(AndroidUtils.getColor2(this.activity, R.color.text_color_red));
                }
                else if (side.equals("O")) {
                    // Any other code leaves the cell without a background colour, though it still
                    // takes its width.
                    cell.setBackgroundColor(AndroidUtils.getColor2(this.activity, R.color.ace_market_stock));
                }
                this.marketTrendLayout.addView(cell);
            }
            this.marketTrendLayout.addView(arrowView);
        }
    }

    /**
     * Sends an RT request for the given page, only when a stock is set.
     */
    void requestPage(final int page) {
        if (this.stockId != 0) {
            SocketManager.getInstance(this.activity).send(MessageBuilder.buildRtRequest(this.stockId, page));
        }
    }

    /**
     * Keeps the rows shown while an older page is fetched; detailLoaded holds off the next page.
     */
    final void cacheCurrentRows() {
        this.extraRows.clear();
        this.extraRows.addAll(this.stockRows);
        this.detailLoaded = true;
    }

    // Back to all trades: the live trades follow again, flag 1 when streaming, 2 otherwise
    final void startRealTime() {
        this.requestStockDetail(this.streamId, this.userSession.getIntervals().equals(this.getString(R.string.streaming)) ? 1 : 2);
    }

    // The group lists were cleared, so they are rebuilt from the snapshot the group request brings
    final void sendDepthRequest() {
        this.rowsLoaded = false;
    }

    /**
     * Builds or updates volumeRows and, in mode 2, shows them. The first build needs the record
     * under "266"; without it rowsLoaded stays false and the next call tries again. It does not
     * notify the adapter, so callers do that.
     */
    private void buildVolumeRows() {
        // Indexed by range index; the bounds match the bucketing below: under 100 is 0, 100-299 is
        // 1, 300-999 is 2, 1000 and above is 3.
        final String[] ranges = { "1 - 99", "100 - 299", "300 - 999", "1000+" };
        if (!this.rowsLoaded) {
            if (this.dataStore.get("266") != null) {
                final DataRecord volumeRecord = (DataRecord)this.dataStore.get("266");
                this.precision = (int)this.dataStore.get("34");
                final ArrayList rangeList = (ArrayList)volumeRecord.get("266");
                final ArrayList volumeList = (ArrayList)volumeRecord.get("211");
                final ArrayList buyList = (ArrayList)volumeRecord.get("262");
                final ArrayList sellList = (ArrayList)volumeRecord.get("263");
                // Sum of all range volumes, the denominator of each row's Vol% column; volumes 50
                // and 150 give a total of 200, so the shares are 50 of 200 and 150 of 200.
                int totalVolume = 0;
                final Iterator<Integer> iterator = (Iterator<Integer>) volumeList.iterator();
                while (iterator.hasNext()) {
                    totalVolume += (int)iterator.next();
                }
                for (int i = 0; i < rangeList.size(); ++i) {
                    // B% is taken over buy plus sell, so volume with any other side is left out of
                    // it.
                    final int buySell = (int)buyList.get(i) + (int)sellList.get(i);
                    this.volumeRows.add(new String[] { ranges[(int)rangeList.get(i)], ((Integer) volumeList.get(i)).toString(), PercentFormatter.formatPercentOf((int)buyList.get(i), buySell), PercentFormatter.formatPercentOfWhole((int)volumeList.get(i), totalVolume), rangeList.get(i) + "", String.valueOf(buyList.get(i)), String.valueOf(sellList.get(i)), String.valueOf(totalVolume) });
                }
                this.rowsLoaded = true;
            }
        }
        else if (this.tradeRows.size() > 0) {
            for (int j = 0; j < this.tradeRows.size(); ++j) {
                final int volume = Integer.parseInt(this.tradeRows.get(j)[3]);
                int rangeIndex;
                if (volume < 100) {
                    rangeIndex = 0;
                }
                else if (volume < 300) {
                    rangeIndex = 1;
                }
                else if (volume < 1000) {
                    rangeIndex = 2;
                }
                else {
                    rangeIndex = 3;
                }
                // Example: a buy of 250 goes to range 1; a row with volume 1000, buy 400, sell 600
                // and total 5000 becomes 1250, buy 650, sell 600, total 5250, and B% is 650 of
                // 1250.
                final int rangeVolume = Integer.parseInt(this.volumeRows.get(rangeIndex)[1]) + volume;
                int buyVolume = Integer.parseInt(this.volumeRows.get(rangeIndex)[5]);
                int sellVolume = Integer.parseInt(this.volumeRows.get(rangeIndex)[6]);
                // Only the matched row's total column grows; the other rows keep the total they
                // held.
                final int total = Integer.parseInt(this.volumeRows.get(rangeIndex)[7]) + volume;
                if (this.tradeRows.get(j)[4].equals("B")) {
                    buyVolume += volume;
                }
                else if (this.tradeRows.get(j)[4].equals("S")) {
                    sellVolume += volume;
                }
                final int buySellTotal = buyVolume + sellVolume;
                this.volumeRows.set(rangeIndex, new String[] { this.volumeRows.get(rangeIndex)[0], String.valueOf(rangeVolume), PercentFormatter.formatPercentOf(buyVolume, buySellTotal), PercentFormatter.formatPercentOfWhole(rangeVolume, total), this.volumeRows.get(rangeIndex)[4], String.valueOf(buyVolume), String.valueOf(sellVolume), String.valueOf(total) });
                // Stepping j back keeps the index on the trade that slid into the removed slot.
                this.tradeRows.remove(j--);
            }
        }
        // The table is rebuilt in any mode but shown only in mode 2.
        if (this.viewMode == 2) {
            if (this.volumeRows.size() > 0) {
                this.noDataView.setVisibility(View.GONE);
                this.listView.setVisibility(View.VISIBLE);
            }
            else {
                this.noDataView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
            }
            this.adapter.mode = 2;
            this.adapter.setItems((List)this.volumeRows);
        }
    }

    /**
     * Merges incomingRows into the cached drill-down list under selectedKey and shows it. In mode
     * 3 only rows whose displayed price matches the key are moved, and the others stay queued. In
     * mode 4 every row is consumed, and rows outside the selected range are dropped. Each appended
     * row adds its side code to visibleCodes before the bar is redrawn.
     */
    private void refreshDetailGroups() {
        for (int i = 0; i < this.detailGroups.size(); ++i) {
            final Map<String, List<String[]>> map = this.detailGroups.get(i);
            if (this.incomingRows.size() > 0 && map.get(this.selectedKey) != null) {
                for (int j = 0; j < this.incomingRows.size(); ++j) {
                    if (this.viewMode == 3) {
                        // In price drill-down the key is the raw integer price from column [4], so
                        // it is formatted as thousandths before comparing with the
                        // displayed price in column [1].
                        if (this.incomingRows.get(j)[1].equals(NumberFormatter.formatThousandths(Integer.parseInt(this.selectedKey))) && map.get(this.selectedKey) != null) {
                            map.get(this.selectedKey).add(new String[]{this.incomingRows.get(j)[0], this.incomingRows.get(j)[1], this.incomingRows.get(j)[2], this.incomingRows.get(j)[3], this.incomingRows.get(j)[4]});
                            this.visibleCodes.add(this.incomingRows.get(j)[4]);
                            this.incomingRows.remove(j--);
                        }
                    }
                    else if (this.viewMode == 4) {
                        // Same bounds as buildVolumeRows; selectedKey here is the range index 0-3
                        // taken from volumeRows column 4.
                        if (Integer.parseInt(this.incomingRows.get(j)[3]) < 100 && Integer.parseInt(this.selectedKey) == 0) {
                            map.get(this.selectedKey).add(new String[]{this.incomingRows.get(j)[0], this.incomingRows.get(j)[1], this.incomingRows.get(j)[2], this.incomingRows.get(j)[3], this.incomingRows.get(j)[4]});
                            this.visibleCodes.add(this.incomingRows.get(j)[4]);
                        }
                        else if (Integer.parseInt(this.incomingRows.get(j)[3]) >= 100 && Integer.parseInt(this.incomingRows.get(j)[3]) < 300 && Integer.parseInt(this.selectedKey) == 1) {
                            map.get(this.selectedKey).add(new String[]{this.incomingRows.get(j)[0], this.incomingRows.get(j)[1], this.incomingRows.get(j)[2], this.incomingRows.get(j)[3], this.incomingRows.get(j)[4]});
                            this.visibleCodes.add(this.incomingRows.get(j)[4]);
                        }
                        else if (Integer.parseInt(this.incomingRows.get(j)[3]) >= 300 && Integer.parseInt(this.incomingRows.get(j)[3]) < 1000 && Integer.parseInt(this.selectedKey) == 2) {
                            map.get(this.selectedKey).add(new String[]{this.incomingRows.get(j)[0], this.incomingRows.get(j)[1], this.incomingRows.get(j)[2], this.incomingRows.get(j)[3], this.incomingRows.get(j)[4]});
                            this.visibleCodes.add(this.incomingRows.get(j)[4]);
                        }
                        else if (Integer.parseInt(this.incomingRows.get(j)[3]) >= 1000 && Integer.parseInt(this.selectedKey) == 3) {
                            map.get(this.selectedKey).add(new String[]{this.incomingRows.get(j)[0], this.incomingRows.get(j)[1], this.incomingRows.get(j)[2], this.incomingRows.get(j)[3], this.incomingRows.get(j)[4]});
                            this.visibleCodes.add(this.incomingRows.get(j)[4]);
                        }
                        // Runs whatever the bucket, so a row outside the selected range is removed
                        // without being added.
                        this.incomingRows.remove(j--);
                    }
                }
            }
            // Each key is cached at most once, so this shows the list just updated.
            if (map.get(this.selectedKey) != null) {
                this.adapter.setItems((List)map.get(this.selectedKey));
                this.drawTrendBar(this.visibleCodes);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Builds the three grouping choices and the popup that lists them. The loop rewrites every
     * flag so that only the row at selectedIndex holds "1"; an index outside 0-2 leaves all three
     * at "0".
     */
    public final void setupGroupOptions() {
        (this.groupOptions = new ArrayList<String[]>()).add(new String[] { this.getString(R.string.all), "", "1" });
        this.groupOptions.add(new String[] { this.getString(R.string.group_price), "", "0" });
        this.groupOptions.add(new String[] { this.getString(R.string.group_volume), "", "0" });
        int index = 0;
        for (final String[] option : this.groupOptions) {
            List<String[]> groupOptions;
            String[] updated;
            if (index == this.selectedIndex) {
                groupOptions = this.groupOptions;
                updated = new String[] { option[0], option[1], "1" };
            }
            else {
                groupOptions = this.groupOptions;
                updated = new String[] { option[0], option[1], "0" };
            }
            groupOptions.set(index, updated);
            ++index;
        }
        (this.groupPopup = new OptionListDialog(3, this.activity, (List)this.groupOptions, new SortOptionListener(this))).title = this.getString(R.string.option);
    }

    @Override
    public final void onPositionChanged(final int position) {
        if (!this.isHidden()) {
            this.requestStockDetail(this.streamId, 2);
        }
    }

    /**
     * Drill-down lists in modes 3 and 4 hold single trades, so they reuse the all-trades headers;
     * a mode outside 0-4 leaves the headers unchanged.
     */
    public final void updateHeaders() {
        switch (this.viewMode) {
            case 0: {
                this.headerCol1.setText("Time");
                this.headerCol2.setText("Price");
                this.headerCol3.setText("Change");
                this.headerCol4.setText("Vol");
                break;
            }
            case 1: {
                this.headerCol1.setText("Price");
                this.headerCol2.setText("Change");
                this.headerCol3.setText("Vol");
                this.headerCol4.setText("B%");
                break;
            }
            case 3:
            case 4: {
                this.headerCol1.setText("Time");
                this.headerCol2.setText("Price");
                this.headerCol3.setText("Change");
                this.headerCol4.setText("Vol");
                break;
            }
            case 2: {
                this.headerCol1.setText("Vol/Trans");
                this.headerCol2.setText("Vol");
                this.headerCol3.setText("B%");
                this.headerCol4.setText("Vol%");
                break;
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.backLayout) {
            switch (this.viewMode) {
                case 3: {
                    this.viewMode = 1;
                    this.backLayout.setVisibility(View.GONE);
                    this.tradeDetailLayout.setVisibility(View.VISIBLE);
                    this.drawTrendBar(this.selectedIds);
                    break;
                }
                case 4: {
                    this.viewMode = 2;
                    this.backLayout.setVisibility(View.GONE);
                    this.tradeDetailLayout.setVisibility(View.VISIBLE);
                    this.drawTrendBar(this.selectedIds);
                    break;
                }
            }
            if (this.viewMode == 1) {
                // The first visit builds groupedRows from the record under "20"; without it
                // nothing is built and rowsLoaded stays false.
                if (!this.rowsLoaded) {
                    if (this.dataStore.get("20") != null) {
                        final DataRecord dataRecord = (DataRecord)this.dataStore.get("20");
                        this.precision = (int)this.dataStore.get("34");
                        final ArrayList priceList = (ArrayList)dataRecord.get("209");
                        final ArrayList volumeList = (ArrayList)dataRecord.get("211");
                        final ArrayList buyList = (ArrayList)dataRecord.get("262");
                        final ArrayList sellList = (ArrayList)dataRecord.get("263");
                        dataRecord.get("212");
                        for (int i = 0; i < priceList.size(); ++i) {
                            final int buySell = (int)buyList.get(i) + (int)sellList.get(i);
                            // The raw price goes into column 4 as text so that onItemClick can
                            // look it up in the record under "36".
                            this.groupedRows.add(new String[] { NumberFormatter.formatThousandths((Integer)priceList.get(i)), DeltaFormatter.formatSignedDelta((int)priceList.get(i), (int)this.dataStore.get("153")), ((Integer)volumeList.get(i)).toString(), PercentFormatter.formatPercentOf((int)buyList.get(i), buySell), priceList.get(i) + "", ((Integer)buyList.get(i)).toString(), ((Integer)sellList.get(i)).toString() });
                            this.priceCodes.add(NumberFormatter.formatThousandths((Integer)priceList.get(i)));
                        }
                        this.rowsLoaded = true;
                    }
                }
                else if (this.tradeRows.size() > 0) {
                    int buyVolume = 0;
                    int sellVolume = 0;
                    for (final String code : this.selectedCodes) {
                        if (this.priceCodes.contains(code)) {
                            for (int j = 0; j < this.groupedRows.size(); ++j) {
                                for (int k = 0; k < this.tradeRows.size(); ++k) {
                                    // Both prices are parsed as doubles, so they match by value
                                    // rather than by exact text.
                                    if (Double.parseDouble(this.tradeRows.get(k)[1]) == Double.parseDouble(this.groupedRows.get(j)[0])) {
                                        // Buy and sell restart from the row's columns 5 and 6.
                                        // Example: a row with volume 300, buy 100 and sell 200
                                        // plus an S trade of 50 becomes volume 350 and sell 250,
                                        // with B% 100 of 350.
                                        final int totalVolume = Integer.parseInt(this.tradeRows.get(k)[3]) + Integer.parseInt(this.groupedRows.get(j)[2]);
                                        buyVolume = Integer.parseInt(this.groupedRows.get(j)[5]);
                                        sellVolume = Integer.parseInt(this.groupedRows.get(j)[6]);
                                        if (this.tradeRows.get(k)[4].equals("B")) {
                                            buyVolume += Integer.parseInt(this.tradeRows.get(k)[3]);
                                        }
                                        else if (this.tradeRows.get(k)[4].equals("S")) {
                                            sellVolume += Integer.parseInt(this.tradeRows.get(k)[3]);
                                        }
                                        final String buyPercent = PercentFormatter.formatPercentOf(buyVolume, buyVolume + sellVolume);
                                        this.groupedRows.set(j, new String[] { this.groupedRows.get(j)[0], this.groupedRows.get(j)[1], String.valueOf(totalVolume), buyPercent, this.groupedRows.get(j)[4], String.valueOf(buyVolume), String.valueOf(sellVolume) });
                                        this.tradeRows.remove(k);
                                    }
                                }
                            }
                        }
                        else {
                            // buyVolume and sellVolume are not reset between trades, so each new
                            // row's buy, sell and B% columns carry running totals of the trades
                            // added before it in this pass.
                            for (int l = 0; l < this.tradeRows.size(); ++l) {
                                if (this.tradeRows.get(l)[4].equals("B")) {
                                    buyVolume += Integer.parseInt(this.tradeRows.get(l)[3]);
                                }
                                else if (this.tradeRows.get(l)[4].equals("S")) {
                                    sellVolume += Integer.parseInt(this.tradeRows.get(l)[3]);
                                }
                                final String buyPercent = PercentFormatter.formatPercentOf(buyVolume, buyVolume + sellVolume);
                                // Turns the displayed price back into integer thousandths for the
                                // raw key; "12.5" gives 12500.
                                final int priceValue = (int)(Double.parseDouble(this.tradeRows.get(l)[1]) * 1000.0);
                                this.groupedRows.add(new String[] { this.tradeRows.get(l)[1], DeltaFormatter.formatSignedDelta(priceValue, (int)this.dataStore.get("153")), this.tradeRows.get(l)[3], buyPercent, String.valueOf(priceValue), String.valueOf(buyVolume), String.valueOf(sellVolume) });
                                this.priceCodes.add(this.tradeRows.get(l)[1]);
                                ((DataRecord)this.dataStore.get("36")).put(String.valueOf(priceValue), this.tradeRows.get(l));
                                this.tradeRows.remove(l);
                                this.incomingRows.remove(l);
                            }
                        }
                    }
                }
                if (this.viewMode == 1) {
                    if (this.groupedRows.size() > 0) {
                        this.noDataView.setVisibility(View.GONE);
                        this.listView.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.noDataView.setVisibility(View.VISIBLE);
                        this.listView.setVisibility(View.GONE);
                    }
                    this.adapter.mode = 1;
                    // Rows are sorted before display, so the list order does not follow snapshot
                    // or arrival order.
                    Collections.sort(this.groupedRows, new CaseInsensitiveArrayComparator(this));
                    this.adapter.setItems((List)this.groupedRows);
                }
            }
            else if (this.viewMode == 2) {
                // Volume groups are built and shown by buildVolumeRows.
                this.buildVolumeRows();
            }
            this.updateHeaders();
            this.adapter.notifyDataSetChanged();
            // Scrolls back to the top after switching tables.
            this.listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_stk_tradedetails, viewGroup, false);
        this.marketTrendLayout = (LinearLayout)inflate.findViewById(R.id.marketTrend);
        this.tradeDetailLayout = (RelativeLayout)inflate.findViewById(R.id.tdLayout);
        this.backLayout = (RelativeLayout)inflate.findViewById(R.id.backLayout);
        this.spinnerText = (TextView)inflate.findViewById(R.id.text_spinner);
        this.listView = (ListView)inflate.findViewById(R.id.tdListView);
        this.headerCol1 = (TextView)inflate.findViewById(R.id.h1row1);
        this.headerCol2 = (TextView)inflate.findViewById(R.id.h2row1);
        this.headerCol3 = (TextView)inflate.findViewById(R.id.h3row1);
        this.headerCol4 = (TextView)inflate.findViewById(R.id.h4row1);
        this.noDataView = (TextView)inflate.findViewById(R.id.lbl_no_data);
        this.adapter = new TradeDetailsAdapter(this.activity.getLayoutInflater());
        this.viewMode = 0;
        this.stockRows = new ArrayList<String[]>();
        this.groupedRows = new ArrayList<String[]>();
        this.volumeRows = new ArrayList<String[]>();
        this.detailGroups = new ArrayList<Map<String, List<String[]>>>();
        this.extraRows = new ArrayList<String[]>();
        this.incomingRows = new ArrayList<String[]>();
        this.tradeRows = new ArrayList<String[]>();
        this.selectedIds = new ArrayList<String>();
        this.noDataView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.setupGroupOptions();
        // tdLayout clicks go to SortClickListener and scrolling to LoadMoreScrollListener, both
        // built on this fragment; back and row clicks are handled here.
        this.tradeDetailLayout.setOnClickListener(new SortClickListener(this));
        this.listView.setOnScrollListener(new LoadMoreScrollListener(this));
        this.backLayout.setOnClickListener(this);
        this.listView.setOnItemClickListener(this);
        this.updateHeaders();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.userSession.getIntervals().equals(this.getString(R.string.streaming))) {
            this.requestStockDetail(this.streamId, 0);
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.userSession.getIntervals().equals(this.getString(R.string.streaming))) {
            if (hidden) {
                this.requestStockDetail(this.streamId, 0);
            }
            else {
                this.requestStockDetail(this.streamId, 1);
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        if (this.viewMode == 1 || this.viewMode == 2) {
            switch (this.viewMode) {
                case 1: {
                    this.viewMode = 3;
                    this.backLayout.setVisibility(View.VISIBLE);
                    this.tradeDetailLayout.setVisibility(View.GONE);
                    this.marketTrendLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    this.viewMode = 4;
                    this.backLayout.setVisibility(View.VISIBLE);
                    this.tradeDetailLayout.setVisibility(View.GONE);
                    this.marketTrendLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
            boolean found = false;
            this.adapter.mode = this.viewMode;
            DataRecord dataRecord = null;
            if (this.viewMode == 3) {
                final DataRecord priceDetails = (DataRecord)this.dataStore.get("36");
                dataRecord = (DataRecord)priceDetails.get(this.groupedRows.get(position)[4]);
                this.selectedKey = this.groupedRows.get(position)[4];
            }
            else if (this.viewMode == 4) {
                final DataRecord volumeDetails = (DataRecord)this.dataStore.get("267");
                dataRecord = (DataRecord)volumeDetails.get(this.volumeRows.get(position)[4]);
                this.selectedKey = this.volumeRows.get(position)[4];
            }
            List<String[]> list = new ArrayList<String[]>();
            // Starts an empty code list so the bar shows only the group being opened.
            if (this.visibleCodes != null && this.visibleCodes.size() > 0) {
                this.visibleCodes.clear();
                this.visibleCodes = new ArrayList<String>();
            }
            // Looks for a cached list under the key and collects its side codes.
            for (int i = 0; i < this.detailGroups.size(); ++i) {
                final Map<String, List<String[]>> map = this.detailGroups.get(i);
                if (map.get(this.selectedKey) != null) {
                    list = map.get(this.selectedKey);
                    for (final String[] array : map.get(this.selectedKey)) {
                        this.visibleCodes.add(array[4]);
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                final ArrayList priceList = (ArrayList)dataRecord.get("209");
                final ArrayList timeList = (ArrayList)dataRecord.get("13");
                // Side codes per trade, index-aligned with the price, time and volume lists; each
                // row's column 4 is taken from here.
                this.visibleCodes = (ArrayList)dataRecord.get("234");
                final ArrayList volumeList = (ArrayList)dataRecord.get("210");
                for (int j = 0; j < priceList.size(); ++j) {
                    // Times arrive as HHmmss integers; 93015 becomes "93015", five characters, is
                    // padded to "093015", and is shown in 12-hour form as 09:30:15 with the AM
                    // marker.
                    String time = ((Integer)timeList.get(j)).toString();
                    // restore the leading zero of morning times
                    if (time.length() <= 5) {
                        time = "0" + time;
                    }
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
                    final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm:ss a");
                    // A parse failure is swallowed, so that row shows the time of the last row
                    // that parsed.
                    try {
                        this.parsedTime = simpleDateFormat.parse(time);
                    }
                    catch (Exception ex) {}
                    list.add(new String[] { simpleDateFormat2.format(this.parsedTime).toString(), NumberFormatter.formatThousandths((Integer)priceList.get(j)), DeltaFormatter.formatSignedDelta((int)priceList.get(j), (int)this.dataStore.get("153")), ((Integer)volumeList.get(j)).toString(), this.visibleCodes.get(j) });
                }
                // Caches the new list so that reopening the group skips the rebuild.
                final HashMap<String, List<String[]>> group = new HashMap<String, List<String[]>>();
                group.put(this.selectedKey, list);
                this.detailGroups.add(group);
            }
            this.adapter.setItems((List)list);
            // Set to 3 after the items are in place, so both drill-downs draw as trade lists.
            this.adapter.mode = 3;
            this.adapter.notifyDataSetChanged();
            // Pending trades are merged only after the cached or new list is in the adapter.
            if (this.incomingRows.size() > 0) {
                this.refreshDetailGroups();
            }
            // Reversed so the bar starts from the list's last code; only eight cells are drawn, so
            // ten codes c0 to c9 show as c9 down to c2.
            Collections.reverse(this.visibleCodes);
            this.drawTrendBar(this.visibleCodes);
            this.listView.smoothScrollToPosition(0);
            this.updateHeaders();
        }
    }

}
