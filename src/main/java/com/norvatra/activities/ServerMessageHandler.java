/*
 * Routes server messages posted to an Android Handler to whichever fragment sits on top of
 * MainActivity's fragment stack. handleMessage reads a type code from the message bundle.
 * Depending on that code, it takes a DataRecord from msg.obj, a raw JSON string from the bundle,
 * or both. It then makes two passes: the first pushes the record into the top fragment's views,
 * adapters and caches; the second forwards the JSON payload to chart web views as a JavaScript
 * call. It writes fields of MainActivity, the fragments and their adapters directly and touches
 * views, so the Handler must run on the main looper. toJsStringLiteral escapes every JSON payload
 * before it is embedded in a javascript: URL.
 */
package com.norvatra.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvatra.activities.adapter.FavoriteListPagerAdapter;
import com.norvatra.activities.adapter.ListingPagerAdapter;
import com.norvatra.activities.adapter.MainPagerAdapter;
import com.norvatra.activities.adapter.MktSummaryPagerAdapter;
import com.norvatra.activities.adapter.QuoteRowsLoader;
import com.norvatra.activities.adapter.SearchResultAdapter;
import com.norvatra.activities.adapter.StockPagerAdapter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.format.PercentFormatter;
import com.norvatra.activities.fragment.AboutUsFragment;
import com.norvatra.activities.fragment.AccSummaryFragment;
import com.norvatra.activities.fragment.DashboardFragment;
import com.norvatra.activities.fragment.DefaultIndicesFragment;
import com.norvatra.activities.fragment.FavoriteFragment;
import com.norvatra.activities.fragment.FavoriteListFragment;
import com.norvatra.activities.fragment.FullScreenChartFragment;
import com.norvatra.activities.fragment.IndicesFragment;
import com.norvatra.activities.fragment.IndicesListingFragment;
import com.norvatra.activities.fragment.MarketSummaryFragment;
import com.norvatra.activities.fragment.MarketSummaryListingFragment;
import com.norvatra.activities.fragment.MktSummaryDetailFragment;
import com.norvatra.activities.fragment.MktSummaryDetailListingFragment;
import com.norvatra.activities.fragment.NewsDetailFragment;
import com.norvatra.activities.fragment.NewsFragment;
import com.norvatra.activities.fragment.OrderPreviewFragment;
import com.norvatra.activities.fragment.OrderStatusDetailFragment;
import com.norvatra.activities.fragment.OrderStatusListingFragment;
import com.norvatra.activities.fragment.PortfoliosDetailFragment;
import com.norvatra.activities.fragment.PortfoliosFragment;
import com.norvatra.activities.fragment.SearchFragment;
import com.norvatra.activities.fragment.SearchNameComparator;
import com.norvatra.activities.fragment.SearchResultClickListener;
import com.norvatra.activities.fragment.SettingsFragment;
import com.norvatra.activities.fragment.StockChartFragment;
import com.norvatra.activities.fragment.StockFragment;
import com.norvatra.activities.fragment.StockVolSearchFragment;
import com.norvatra.activities.fragment.TopListFragment;
import com.norvatra.activities.fragment.TopListingFragment;
import com.norvatra.activities.fragment.TradeFragment;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler callback bound to one MainActivity; all state it reads or changes lives on that activity
 * or on the fragments reachable from its fragmentStack.
 */
final class ServerMessageHandler implements Handler.Callback {
    /**
     * Back reference used for preferences, the fragment stack, the clock fields and the refresh
     * animation; it is set once by the constructor and never replaced.
     */
    final MainActivity activity;

    ServerMessageHandler(MainActivity activityRef) {
        activity = activityRef;
    }

    /**
     * Dispatches on the "type" string; the top of activity.fragmentStack is the only fragment that
     * receives an update, so a record for a screen that is not on top is dropped, apart from what
     * adapters cache for later.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        String type;
        SimpleDateFormat[] dates;

        // Preferences are loaded lazily here because the refresh-animation check below calls
        // prefs.getIntervals() on every record message.
        if (activity.prefs == null) {
            activity.prefs = AppPreferences.getInstance(activity);
        }

        Bundle bundle = msg.getData();
        type = bundle.getString("type");

        DataRecord record = null;

        String payload = "";


        // Type decides the data source: "ID" carries only a bundle string and leaves record null,
        // so only the second pass can act on it. "ST" carries both a record and a string, and
        // every other type, including a missing type, carries only the record in msg.obj, which
        // must be a DataRecord or null.
        if (type != null) {
            if (type.equals("ID")) {
                payload = bundle.getString("message");

            } else if (type.equals("ST")) {
                record = (DataRecord) msg.obj;
                payload = bundle.getString("message");


            }else{
                // For these types payload stays the empty string, so the second pass is entered
                // but matches neither "ID" nor "ST" and does nothing.
                record = (DataRecord) msg.obj;
            }
        }else {
            record = (DataRecord) msg.obj;
        }


        // The record pass needs a record, a type and a non-empty stack; lastElement() is the
        // screen currently shown.
        if (record != null && type != null && activity.fragmentStack != null && activity.fragmentStack.size() > 0) {
            Fragment fragment = activity.fragmentStack.lastElement();
            // The refresh animation is stopped on any record arrival unless the top screen is one
            // of the listed fragment types, or the update-interval preference equals the streaming
            // setting string.
            if (!(fragment instanceof SettingsFragment || fragment instanceof NewsFragment || fragment instanceof NewsDetailFragment ||
                    fragment instanceof SearchFragment || fragment instanceof OrderStatusListingFragment ||
                    fragment instanceof AboutUsFragment || fragment instanceof AccSummaryFragment ||
                    fragment instanceof OrderPreviewFragment || fragment instanceof MarketSummaryListingFragment || fragment instanceof MarketSummaryFragment || fragment instanceof MktSummaryDetailFragment) &&
                    !activity.prefs.getIntervals().equals(activity.getString(R.string.streaming)))
                activity.animateRefresh(false);
            // List page data: field "20" is the adapter position of the page the record belongs
            // to.
            if (type.equals("LT")) {
                if (fragment instanceof TopListFragment) {
                    TopListFragment list = (TopListFragment) fragment;
                    if (list.isAdded() && !list.isHidden() && list.pagerAdapter != null) {
                        ListingPagerAdapter adapter = list.pagerAdapter;
                        if (record != null) {
                            // The record is cached in dataByPosition even when no page exists for
                            // that id yet, and the page's two sort modes are re-synced to the
                            // adapter's current sortKey and sortOrder after new data is set.
                            int id = (Integer) record.get("20");
                            if (adapter.fragments.get(id) != null) {
                                TopListingFragment fragment0 = (TopListingFragment) adapter.fragments.get(id);
                                fragment0.setTopListData(record);
                                if (fragment0.firstSortMode != adapter.sortKey)
                                    fragment0.setFirstSortMode(adapter.sortKey);
                                if (fragment0.secondSortMode != adapter.sortOrder)
                                    fragment0.setSecondSortMode(adapter.sortOrder);
                            }
                            adapter.dataByPosition.put(id, record);
                        }
                    }
                }
            } else if (type.equals("MS")) {
                // Fields "12" and "13" are joined with a space and parsed as "yyyyMMdd HHmmss"; on
                // a parse failure lastDate stays null and the method returns early, skipping the
                // remaining steps and the payload pass.
                String dateTime = record.get("12").toString() + " " + record.get("13").toString();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
                activity.lastDate = null;
                try {
                    activity.lastDate = format.parse(dateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // serverTime in epoch milliseconds becomes the single time source for the display
                // strings, the trade date and the streaming clock fields below.
                activity.serverTime = activity.lastDate.getTime();
                dates = new SimpleDateFormat[2];
                dates[0] = new SimpleDateFormat("dd/MM/yyyy, hh:mm:ss a");
                dates[1] = new SimpleDateFormat("dd/M/yyyy");
                String[] serverStrings = new String[2];
                serverStrings[0] = dates[0].format(activity.serverTime);
                serverStrings[1] = dates[1].format(activity.serverTime);
                // currentTradeDate uses the unpadded month pattern, so the same month prints as
                // "1" rather than "01".
                activity.currentTradeDate = serverStrings[1];
                String[] rawTime = new String[1];
                // The formatted time is split four characters from its end and rebuilt by
                // concatenation, so only the tail is uppercased; with a two-letter am/pm marker,
                // "…:05 am" becomes "…:05 AM".
                rawTime[0] = serverStrings[0].substring(0, serverStrings[0].length() - 4);
                String[] trendIndicator = new String[1];
                trendIndicator[0] = serverStrings[0].substring(serverStrings[0].length() - 4, serverStrings[0].length());
                // Each of the three flags is checked independently, so one message can update the
                // label, the display time and the stream timer together.
                if (activity.streamingEnabled) {
                    activity.updateTimeLabel();
                    activity.exchangeTimeView.setText(rawTime[0] + trendIndicator[0].toUpperCase());
                }
                if (activity.streamingActive) {
                    activity.displayTime = activity.serverTime;
                }
                if (activity.streamingOn) {
                    activity.lastStreamTime = activity.serverTime;
                    activity.startTimer();
                }
                // Only a visible market summary screen or the dashboard's header summary page is
                // refreshed; the summary fragment gets the record itself, while the dashboard page
                // reloads on its own.
                if (fragment instanceof MarketSummaryFragment) {
                    ((MarketSummaryFragment) fragment).updateSummary(record);
                } else if (fragment instanceof DashboardFragment) {
                    DashboardFragment dashboard = (DashboardFragment) fragment;
                    if (dashboard.isAdded() && dashboard.headerPagerAdapter != null) {
                        MainPagerAdapter headerAdapter = dashboard.headerPagerAdapter;
                        if (headerAdapter.marketSummaryFragment != null) {
                            headerAdapter.marketSummaryFragment.loadSummary();
                        }
                    }
                }
            } else if (type.equals("VS")) {
                if (fragment instanceof MarketSummaryListingFragment) {
                    ((MarketSummaryListingFragment) fragment).updateStockOnUi(record);
                }
            } else if (type.equals("2F")) {
                // Search results are applied only while activity.isStopping is set; the
                // stock-volume search below is updated regardless of that flag.
                if (activity.isStopping) {
                    if (activity.fragmentStack != null && activity.fragmentStack.size() > 0) {
                        Fragment lastFragment = activity.fragmentStack.lastElement();
                        if (lastFragment instanceof SearchFragment) {
                            SearchFragment searchFragment = (SearchFragment) lastFragment;
                            if (searchFragment.isAdded()) {
                                searchFragment.searchProgress.setVisibility(View.GONE);
                                searchFragment.resultList.setVisibility(View.VISIBLE);
                                searchFragment.addButton.setVisibility(View.VISIBLE);
                                searchFragment.exchangeTab.setVisibility(View.GONE);
                                // Field "229" is the result count; zero shows the empty view and
                                // makes the add button invisible but keeps its layout space, while
                                // any other value fills, sorts and shows the list.
                                int searchResultCount = (Integer) record.get("229");
                                if (searchResultCount == 0) {
                                    searchFragment.resultList.setVisibility(View.GONE);
                                    searchFragment.noResultView.setVisibility(View.VISIBLE);
                                    searchFragment.addButton.setVisibility(View.INVISIBLE);
                                } else {
                                    searchFragment.resultList.setVisibility(View.VISIBLE);
                                    searchFragment.noResultView.setVisibility(View.GONE);
                                    searchFragment.addButton.setVisibility(View.VISIBLE);
                                    {
                                        // Results are sorted by SearchNameComparator before the
                                        // adapter sees them; an existing adapter is reused by
                                        // swapping its quotes list and resetting its checked
                                        // states instead of being rebuilt.
                                        searchFragment.populateResults(record);
                                        if (searchFragment.searchResults != null && searchFragment.searchResults.size() > 0) {
                                            Collections.sort(searchFragment.searchResults, new SearchNameComparator(searchFragment));
                                        }
                                        if (searchFragment.selectionAdapter == null) {
                                            searchFragment.selectionAdapter = new SearchResultAdapter(searchFragment.getContext(), searchFragment.getActivity().getLayoutInflater(), searchFragment.searchResults);
                                        } else {
                                            searchFragment.selectionAdapter.quotes = searchFragment.searchResults;
                                            searchFragment.selectionAdapter.resetCheckedStates();
                                        }
                                        // The adapter is set again and the row click listener
                                        // replaced on every result message, so the list always
                                        // reflects the freshly sorted searchResults.
                                        searchFragment.resultList.setAdapter(searchFragment.selectionAdapter);
                                        searchFragment.selectionAdapter.rowClickListener = new SearchResultClickListener(searchFragment);
                                    }
                                }
                            }
                        }
                    }
                }
                if (fragment instanceof StockVolSearchFragment) {
                    ((StockVolSearchFragment) fragment).showResults(record);
                }
            } else if (type.equals("SU")) {
                if (fragment instanceof MktSummaryDetailFragment) {
                    MktSummaryDetailFragment detailFragment = (MktSummaryDetailFragment) fragment;
                    if (detailFragment.isAdded() && detailFragment.pagerAdapter != null) {
                        MktSummaryPagerAdapter adapter = detailFragment.pagerAdapter;
                        // The record is tied to the tab selected at arrival time, not to a
                        // position carried in the record.
                        int position = detailFragment.selectedTabIndex;
                        if (record != null) {
                            // A record for the current position is pushed to its page when that
                            // page exists, and is kept in itemData either way.
                            if (adapter.fragmentCache.get(position) != null && adapter.fragmentCache.size() > 0) {
                                ((MktSummaryDetailListingFragment) adapter.fragmentCache.get(position)).showResult(record);
                            }
                            adapter.itemData.put(position, record);
                        }
                    }
                }
            } else if (type.equals("II")) {
                // Index updates refresh whichever index view is on top; the full-screen chart
                // takes them only in landscape mode and only for the CHART_INDEX chart type.
                if (fragment instanceof IndicesListingFragment) {
                    ((IndicesListingFragment) fragment).refreshList();
                } else if (fragment instanceof DashboardFragment) {
                    DashboardFragment dashboard = (DashboardFragment) fragment;
                    if (dashboard.isAdded() && dashboard.headerPagerAdapter != null) {
                        MainPagerAdapter pagerAdapter = dashboard.headerPagerAdapter;
                        if (pagerAdapter.indicesFragment != null) {
                            pagerAdapter.indicesFragment.refreshData();
                        }
                    }
                } else if (fragment instanceof FullScreenChartFragment) {
                    if (activity.landscapeMode) {
                        FullScreenChartFragment chartFragment = (FullScreenChartFragment) fragment;
                        if (chartFragment.chartInfo.chartType.equals("CHART_INDEX")) {
                            chartFragment.refreshPrice();
                        }
                    }
                } else if (fragment instanceof IndicesFragment) {
                    ((IndicesFragment) fragment).updateQuotes();
                }
            } else if (type.equals("MD")) {
                if (fragment instanceof StockFragment) {
                    StockFragment stockFragment = (StockFragment) fragment;
                    // Depth data is applied only when field "1", read as a string, equals the
                    // shown stock's stockIndex, so depth for any other stock is ignored.
                    if (stockFragment.isAdded() && stockFragment.pagerAdapter != null && String.valueOf(record.get("1")).equals(stockFragment.stockInfo.stockIndex)) {
                        StockPagerAdapter pagerAdapter = stockFragment.pagerAdapter;
                        if (pagerAdapter.depthFragment != null && pagerAdapter.depthFragment.isAdded()) {
                            pagerAdapter.depthFragment.setData(record);
                            // After the depth page takes the record, the adapter's selectedCode
                            // and selectedName are refilled from its best buy and best sell
                            // prices.
                            pagerAdapter.selectedCode = pagerAdapter.depthFragment.getBestBuyPrice();
                            pagerAdapter.selectedName = pagerAdapter.depthFragment.getBestSellPrice();
                        }
                        // depthQuote is stored even when the depth page is not attached, keeping
                        // the latest depth on the adapter.
                        pagerAdapter.depthQuote = record;
                    }
                } else if (fragment instanceof TradeFragment) {
                    ((TradeFragment) fragment).onDepthUpdate(record);
                }
            } else if (type.equals("ST")) {
                if (fragment instanceof StockFragment) {
                    StockFragment stockFragment = (StockFragment) fragment;
                    // Trade records are used only on tab 3, while the "ST" chart payload below is
                    // used only on tab 4. stockInfo.stockIndex must be a decimal integer for parseInt.
                    if (stockFragment.getCurrentTab() == 3 &&
                            stockFragment.isAdded() &&
                            (int) record.get("1") == Integer.parseInt(stockFragment.stockInfo.stockIndex) &&
                            stockFragment.pagerAdapter != null) {
                        StockPagerAdapter pagerAdapter = stockFragment.pagerAdapter;
                        int stockCode = Integer.parseInt(stockFragment.stockInfo.stockIndex);
                        if (pagerAdapter.tdFragment != null && pagerAdapter.tdFragment.isAdded()) {
                            pagerAdapter.tdFragment.onRecord(record);
                        }
                        // The record and the parsed stock code are kept on the adapter whether or
                        // not the trade-detail page is attached.
                        pagerAdapter.tradeQuote = record;
                        pagerAdapter.financialPeriod = stockCode;
                    }
                }
            } else if (type.equals("SG")) {
                if (fragment instanceof StockFragment) {
                    StockFragment stockFragment = (StockFragment) fragment;
                    // quoteData is stored before the isAdded check, so the latest stock info is
                    // kept even while the fragment is detached; detail views and the stream
                    // setting are updated only while it is added.
                    stockFragment.quoteData = record;
                    if (stockFragment.isAdded()) {
                        stockFragment.updateStockDetails(record);
                        stockFragment.sendStreamSetting(1);
                    }
                } else if (fragment instanceof TradeFragment) {
                    ((TradeFragment) fragment).onStockInfoUpdate(record);
                } else if (fragment instanceof PortfoliosDetailFragment) {
                    PortfoliosDetailFragment detailFragment = (PortfoliosDetailFragment) fragment;
                    // The portfolio detail indicator is built only for the stock whose stockIndex
                    // matches field "1".
                    if (detailFragment.isAdded() && detailFragment.stock.stockIndex.equals(String.valueOf(record.get("1")))) {
                        String syariahFlag = record.getString("179");
                        String indicator = "";
                        // Any field "179" value other than "N" starts the indicator with the
                        // syariah string.
                        if (!syariahFlag.equals("N")) {
                            indicator = "" + detailFragment.getString(R.string.syariah);
                        }
                        int remark = 0;
                        if (record.get("147") != null) {
                            remark = (int) record.get("147");
                        }
                        // field 147 carries a single status character
                        if (remark != 0) {
                            // For example, with the syariah string S, field 147 holding 65 and
                            // field 150 holding 49, the text becomes "S (A) !"; without the
                            // syariah part it becomes "(A) !".
                            String remarkText = String.valueOf((char) remark);
                            if (!indicator.equals("")) {
                                indicator = indicator + " (" + remarkText + ")";
                            } else {
                                indicator = indicator + "(" + remarkText + ")";
                            }
                        }
                        // Field 150 is compared as a character, so only the integer 49 ('1') adds
                        // the "!" mark.
                        if (record.get("150") != null && String.valueOf((char) ((int) record.get("150"))).equals("1")) {
                            if (indicator.equals("")) {
                                indicator = indicator + "!";
                            } else {
                                indicator = indicator + " !";
                            }
                        }
                        detailFragment.shariahIndicator.setText(indicator);
                    }
                }
            } else if (type.equals("SM")) {
                if (fragment instanceof StockFragment) {
                    ((StockFragment) fragment).updatePriceData(record);
                } else if (fragment instanceof TradeFragment) {
                    TradeFragment tradeFragment = (TradeFragment) fragment;
                    if (tradeFragment.isAdded()) {
                        if (tradeFragment.progressLayout != null)
                            tradeFragment.progressLayout.setVisibility(View.GONE);
                        // The trade screen's progress layout is hidden before the price update is
                        // applied, and only when both exist.
                        tradeFragment.onPriceUpdate(record);
                    }
                } else if (fragment instanceof PortfoliosDetailFragment) {
                    ((PortfoliosDetailFragment) fragment).updateQuote(record);
                } else if (fragment instanceof OrderStatusDetailFragment) {
                    OrderStatusDetailFragment detailFragment = (OrderStatusDetailFragment) fragment;
                    if (detailFragment.isAdded() && record != null) {
                        // Field "2" must equal the shown order's stockCode; fields 83 and 84 are
                        // each kept raw in sortOrderA/sortOrderB and formatted into the order's
                        // bid and ask prices.
                        String stockCode = record.get("2").toString();
                        if (detailFragment.orderData != null && stockCode.equals(detailFragment.orderData.stockCode)) {
                            if (record.get("83") != null) {
                                detailFragment.sortOrderA = (int) record.get("83");
                                detailFragment.orderData.bidPrice = NumberFormatter.formatThousandths((int) record.get("83"));
                            }
                            if (record.get("84") != null) {
                                detailFragment.sortOrderB = (int) record.get("84");
                                detailFragment.orderData.askPrice = NumberFormatter.formatThousandths((int) record.get("84"));
                            }
                            // An amend dialog that is already open is given the updated order so
                            // it shows the new bid and ask.
                            if (detailFragment.amendDialog != null && detailFragment.amendDialog.isShowing()) {
                                detailFragment.amendDialog.setOrder(detailFragment.orderData);
                            }
                            detailFragment.progressView.setVisibility(View.GONE);
                        }
                    }
                } else if (fragment instanceof FullScreenChartFragment) {
                    if (activity.landscapeMode) {
                        FullScreenChartFragment chartFragment = (FullScreenChartFragment) fragment;
                        // Stock prices reach the full-screen chart only in landscape mode, for the
                        // CHART_STOCK type, and when field 1 equals the chart's feed code.
                        if (chartFragment.chartInfo.chartType.equals("CHART_STOCK") && chartFragment.isAdded()) {
                            int stockCode = (int) record.get("1");
                            if (chartFragment.chartInfo != null && chartFragment.chartInfo.feedCode != null && stockCode == Integer.parseInt(chartFragment.chartInfo.feedCode)) {
                                // A missing field 153 leaves prev at 0, so change equals the full
                                // price and the percent is computed against zero.
                                int prev = 0;
                                if (record.get("153") != null) {
                                    prev = (int) record.get("153");
                                }
                                if (record.get("87") != null) {
                                    int price = (int) record.get("87");
                                    String priceText = NumberFormatter.formatThousandths(price);
                                    String changeText = String.valueOf(NumberFormatter.formatThousandths(price - prev));
                                    String percentText = String.valueOf(PercentFormatter.formatPercentChange(price, prev));
                                    // When the formatted change is "0.000", both change and
                                    // percent are shown as "-".
                                    if (changeText.equals("0.000")) {
                                        changeText = "-";
                                        percentText = "-";
                                    }
                                    if (chartFragment.webChart != null && priceText != null) {
                                        chartFragment.webChart.loadUrl("javascript:liveUpdatePrice('" + priceText + "','" + changeText + "','" + percentText + "')");
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (type.equals("SB")) {
                // "SB" records reach the stock screen through the same updatePriceData call as
                // "SM", but no other screen receives them.
                if (fragment instanceof StockFragment) {
                    ((StockFragment) fragment).updatePriceData(record);
                }

            } else if (type.equals("TG")) {
                if (fragment instanceof StockFragment) {
                    StockFragment stockFragment = (StockFragment) fragment;
                    if (stockFragment.isAdded() && stockFragment.pagerAdapter != null) {
                        StockPagerAdapter pagerAdapter = stockFragment.pagerAdapter;
                        // stockInfo.stockIndex must parse as a decimal int here, otherwise
                        // NumberFormatException leaves handleMessage.
                        int stockCode = Integer.parseInt(stockFragment.stockInfo.stockIndex);
                        if (pagerAdapter.tdFragment != null && pagerAdapter.tdFragment.isAdded()) {
                            pagerAdapter.tdFragment.onSnapshot(record);
                        }
                        // Kept on the adapter apart from tradeQuote, so trade-detail snapshots and
                        // single trade records do not overwrite each other.
                        pagerAdapter.tradeDetailQuote = record;
                        pagerAdapter.financialPeriod = stockCode;
                    }
                }
            } else if (type.equals("FJ")) {
                if (fragment instanceof FavoriteFragment) {
                    FavoriteFragment favoriteFragment = (FavoriteFragment) fragment;
                    // requestSent is cleared on every reply, even when the fragment is detached,
                    // so a new request can be sent.
                    favoriteFragment.requestSent = false;
                    if (favoriteFragment.isAdded() && favoriteFragment.pagerAdapter != null) {
                        FavoriteListPagerAdapter favoriteListPagerAdapter = favoriteFragment.pagerAdapter;
                        // Field "66" is a one-based list id: id 1 goes to page 0, id 3 to page 2.
                        int id = (int) record.get("66");
                        int index = id - 1;
                        if (favoriteListPagerAdapter.fragments.get(index) != null) {
                            FavoriteListFragment quoteFragment = (FavoriteListFragment) favoriteListPagerAdapter.fragments.get(index);
                            quoteFragment.setStockData(record);
                        } else {
                            // With no page at that index, the record is cached in quoteCache and
                            // notifyDataSetChanged lets the pager rebuild its pages.
                            favoriteListPagerAdapter.quoteCache.put(index, record);
                            favoriteListPagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (fragment instanceof DashboardFragment) {
                    DashboardFragment dashboard = (DashboardFragment) fragment;
                    if (dashboard.isAdded() && record != null) {
                        int id = (int) record.get("66");
                        // On the dashboard, id 9999998 fills the portfolio rows synchronously and
                        // only while dashboard.loading is false; any other id is handed to
                        // QuoteRowsLoader on a new background thread.
                        if (id == 9999998) {
                            if (!dashboard.loading) {
                                if (dashboard.listAdapter != null)
                                    dashboard.listAdapter.loadPortfolioRows(dashboard.stockRows, record);
                            }
                        } else {
                            if (dashboard.listAdapter != null)
                                new Thread(new QuoteRowsLoader(dashboard.listAdapter, record)).start();
                        }
                    }
                } else if (fragment instanceof PortfoliosFragment) {
                    PortfoliosFragment portfoliosFragment = (PortfoliosFragment) fragment;
                    if (portfoliosFragment.isAdded() && record != null) {
                        int id = (int) record.get("66");
                        // Only id 9999999 is accepted on the portfolios screen; the record is
                        // cached, the rows are redrawn, and loading is then set to true.
                        if (id == 9999999) {
                            portfoliosFragment.quoteCache = record;
                            portfoliosFragment.updateRows();
                            portfoliosFragment.loading = true;
                        }
                    }
                }
            } else if (type.equals("GX")) {
                if (fragment instanceof StockFragment) {
                    StockFragment stockFragment = (StockFragment) fragment;
                    // pendingQuoteData is stored before the isAdded check, like quoteData for
                    // "SG".
                    stockFragment.pendingQuoteData = record;
                    if (stockFragment.isAdded()) {
                        if (stockFragment.pendingQuoteData.get("310") != null && stockFragment.pendingQuoteData.get("310").toString().equals("1")) {
                            // A field 310 value of "1" prefixes the idss string to the current
                            // stock type text.
                            stockFragment.stockTypeView.setText(stockFragment.getString(R.string.idss) + stockFragment.stockTypeView.getText().toString());
                        }
                        if (stockFragment.pagerAdapter != null) {
                            // A price text of "-" means no price yet, so 0.00 is passed; any other
                            // text must parse as a double.
                            if (!stockFragment.priceView.getText().toString().trim().equals("-")) {
                                stockFragment.pagerAdapter.updateFinancialQuote(stockFragment.pendingQuoteData, Integer.parseInt(stockFragment.stockInfo.stockIndex), Double.parseDouble(stockFragment.priceView.getText().toString().trim()));
                            } else {
                                stockFragment.pagerAdapter.updateFinancialQuote(stockFragment.pendingQuoteData, Integer.parseInt(stockFragment.stockInfo.stockIndex), 0.00);
                            }
                        }
                    }
                } else if (fragment instanceof TradeFragment) {
                    TradeFragment tradeFragment = (TradeFragment) fragment;
                    tradeFragment.responseData = record;
                    if (tradeFragment.isAdded()) {
                        if (tradeFragment.responseData != null) {
                            // On the sell action the order entry layout is shown, and the validity
                            // layout only when orderEntryType is 0; field "180" fills the currency
                            // in the price label.
                            if (tradeFragment.orderAction == TradeFragment.SELL_ACTION) {
                                tradeFragment.orderEntryLayout.setVisibility(View.VISIBLE);
                                if (tradeFragment.orderEntryType == 0) {
                                    tradeFragment.validityLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tradeFragment.validityLayout.setVisibility(View.GONE);
                                }
                            }
                            tradeFragment.priceCurrencyText.setText("Price (" + tradeFragment.responseData.getString("180") + ")");
                        }
                    }
                } else if (fragment instanceof PortfoliosDetailFragment) {
                    PortfoliosDetailFragment detailFragment = (PortfoliosDetailFragment) fragment;
                    // The idss prefix is added to the existing shariah indicator text when field
                    // 310 is "1".
                    if (record.get("310") != null && record.get("310").toString().equals("1")) {
                        detailFragment.shariahIndicator.setText(detailFragment.getString(R.string.idss) + detailFragment.shariahIndicator.getText().toString());
                    }


                }
            }
        }
        // Raw JSON responses are forwarded to the chart web views
        if (payload != null && type != null &&
                activity.fragmentStack != null && activity.fragmentStack.size() > 0) {
            // The second pass uses the stack top read afresh; "ID" has no record, so this is the
            // only place it is handled.
            Fragment fragment = activity.fragmentStack.lastElement();
            try {

                if (type.equals("ID")) {
                    if (fragment instanceof DashboardFragment) {
                        DashboardFragment dashboard = (DashboardFragment) fragment;
                        if (dashboard.headerPagerAdapter != null) {
                            MainPagerAdapter pagerAdapter = dashboard.headerPagerAdapter;
                            if (pagerAdapter.indicesFragment != null) {
                                DefaultIndicesFragment defaultIndicesFragment = pagerAdapter.indicesFragment;
                                if (defaultIndicesFragment.webChart != null) {
                                    // The "ID" payload is a JSON array; only its first element,
                                    // re-serialised to text, is passed to the chart's
                                    // receivingResponseFromNative.
                                    JSONArray resultJsonArray = new JSONArray(payload);
                                    payload = resultJsonArray.get(0).toString();
                                    defaultIndicesFragment.webChart.loadUrl("javascript:receivingResponseFromNative(" + toJsStringLiteral(payload) + ")");
                                }
                            }
                        }
                    } else if (fragment instanceof IndicesFragment) {
                        IndicesFragment indicesFragment = (IndicesFragment) fragment;
                        if (indicesFragment.chartView != null) {
                            JSONArray resultJsonArray = new JSONArray(payload);
                            payload = resultJsonArray.get(0).toString();
                            indicesFragment.chartView.loadUrl("javascript:receivingResponseFromNative(" + toJsStringLiteral(payload) + ")");
                        }
                    }
                } else if (type.equals("ST")) {
                    if (fragment instanceof StockFragment) {
                        StockFragment stockFragment = (StockFragment) fragment;
                        // Chart payloads are used only while tab 4 is selected and the chart page
                        // is attached.
                        if (stockFragment.getCurrentTab() == 4 && stockFragment.pagerAdapter != null) {
                            StockPagerAdapter stockPagerAdapter = stockFragment.pagerAdapter;

                            if (stockPagerAdapter.chartFragment != null && stockPagerAdapter.chartFragment.isAdded()) {
                                StockChartFragment stockChartFragment = stockPagerAdapter.chartFragment;
                                // The payload must be a JSON object with a "data" object; when
                                // "data" has key "66", only the value 1001 is forwarded, and
                                // without that key it is always forwarded.
                                JSONObject jsonObject = new JSONObject(payload).getJSONObject("data");
                                if (jsonObject.has("66")) {
                                    if (jsonObject.getInt("66") == 1001) {
                                        if (stockChartFragment.webView != null) {
                                            stockChartFragment.webView.loadUrl("javascript:receiveResponseFromNative(" + toJsStringLiteral(payload) + ")");
                                        }
                                        if (stockChartFragment.pendingCalls == null)
                                            stockChartFragment.pendingCalls = new ArrayList<>();
                                        // Each forwarded payload is also appended to pendingCalls,
                                        // which is created on first use, whether or not the web
                                        // view exists.
                                        stockChartFragment.pendingCalls.add(payload);
                                    }
                                } else {
                                    if (stockChartFragment.webView != null) {
                                        stockChartFragment.webView.loadUrl("javascript:receiveResponseFromNative(" + toJsStringLiteral(payload) + ")");
                                    }
                                    if (stockChartFragment.pendingCalls == null)
                                        stockChartFragment.pendingCalls = new ArrayList<>();
                                    stockChartFragment.pendingCalls.add(payload);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }

    private static String toJsStringLiteral(String value) {
        // The capacity is only an initial size; each escaped character adds six characters and the
        // builder grows as needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == ':' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }
}
