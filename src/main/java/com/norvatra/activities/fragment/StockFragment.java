/*
 * Shows one stock's detail screen: a header with name, code, type label, last price and change,
 * plus a tabbed pager of child pages built by StockPagerAdapter. Socket messages go out through
 * SocketManager when the view is created, when the pager settles on a tab, and when the fragment
 * is hidden, shown or destroyed; each uses setting 1 when the session interval equals the
 * streaming string, 2 otherwise, and 0 to stop. Incoming records reach updateStockDetails and
 * updatePriceData, which update the header and copy values onto the adapter so its pages can use
 * them. The favourites button chains loadFavGroups, showFavGroupDialog and then createFavGroup or
 * addStockToGroup through TradingApi callbacks.
 */
package com.norvatra.activities.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.StockPagerAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.PagerSlidingTabStrip;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioListDialog;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.format.PercentFormatter;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page-change callbacks arrive through the tab strip, which onCreateView registers this fragment
 * with; button clicks arrive through onClick.
 */
public class StockFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView stockNameView;
    private TextView stockCodeView;
    public TextView stockTypeView;
    public TextView priceView;
    public TextView priceChgPerView;
    public TextView priceChgView;
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public StockPagerAdapter pagerAdapter;
    private List<String> tabTitles;
    private Button favButton;
    private Button buyButton;
    private Button sellButton;
    /**
     * Stays -1 until the first record carrying key "87" arrives; it is passed to the quote page
     * and stored on the adapter with each price update.
     */
    public int lastPrice = -1;
    /**
     * When above zero, resolvePrevClose uses it instead of prevClose as the base for colour and
     * change; filled from key "152".
     */
    int fallbackPrevClose = 0;
    public StockInfo stockInfo;
    public DataRecord quoteData;
    public DataRecord pendingQuoteData;
    /**
     * Raw value of key "250"; its character form decides the suspended colour in
     * updateStockDetails.
     */
    public int suspendStatus;
    /**
     * Filled from key "153"; used as the change base unless fallbackPrevClose is positive, and
     * shown in place of the price when the price is zero.
     */
    int prevClose;
    /**
     * Formatted text of the last price shown; null until the first price update, which is why the
     * first update sets the text without animating.
     */
    private String lastPriceText;
    RelativeLayout searchProgressLayout;
    /**
     * Written by onPageScrolled on every scroll step and read by updateStreamsForTab to pick which
     * streams to request.
     */
    int currentTab;
    /**
     * True while the pager sits between pages, that is, while either scroll offset is non-zero.
     */
    boolean isPageScrolling;
    /**
     * Each map is read by showFavGroupDialog through the keys "Stocks", "Name" and "ID".
     */
    List<Map<String, String>> favGroups;
    RadioListDialog favGroupDialog;
    GroupNameDialog loadingDialog4;
    StockGroupRepository favManager;

    /**
     * Puts the StockInfo in the argument Bundle under "STOCK_INFO", the key onCreateView reads
     * back; arguments survive fragment recreation, unlike constructor parameters.
     */
    public static StockFragment newInstance(StockInfo stockInfoParam) {
        StockFragment fragment = new StockFragment();
        Bundle args = new Bundle();
        args.putSerializable("STOCK_INFO", stockInfoParam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views, styles the buttons, builds the pager and tab strip, then sends the first
     * quote request. stockInfo is read from the arguments and dereferenced when the adapter is
     * built, so the fragment needs to be created through newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock, container,
                false);

        if (getArguments() != null) {
            stockInfo = (StockInfo) getArguments().getSerializable("STOCK_INFO");
        }

        stockNameView = (TextView) rootView.findViewById(R.id.stockName);
        stockCodeView = (TextView) rootView.findViewById(R.id.stockCode);
        stockTypeView = (TextView) rootView.findViewById(R.id.stockType);

        priceView = (TextView) rootView.findViewById(R.id.price);
        priceChgPerView = (TextView) rootView.findViewById(R.id.priceChgPer);
        priceChgView = (TextView) rootView.findViewById(R.id.priceChg);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        favButton = (Button) rootView.findViewById(R.id.btnFav);
        buyButton = (Button) rootView.findViewById(R.id.btnBuy);
        sellButton = (Button) rootView.findViewById(R.id.btnSell);

        searchProgressLayout = (RelativeLayout) rootView.findViewById(R.id.searchProgress);

        // The same typeface asset is loaded for all three buttons; AndroidUtils.getInstance
        // supplies it.
        buyButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Bold.ttf"));
        sellButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Bold.ttf"));
        favButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Bold.ttf"));

        // The cast requires the button background to be a GradientDrawable; setColor then tints it
        // with the up colour, and the sell button below gets the down colour.
        GradientDrawable buyBackground = (GradientDrawable) buyButton.getBackground();
        buyBackground.setColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));

        GradientDrawable sellBackground = (GradientDrawable) sellButton.getBackground();
        sellBackground.setColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));

        // Titles are added in positions 0 to 6; updateStreamsForTab switches on the same position
        // numbers, and position 6 falls to its default branch.
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.market_depth));
        tabTitles.add(getString(R.string.quote));
        tabTitles.add(getString(R.string.info));
        tabTitles.add(getString(R.string.trade_details));
        tabTitles.add(getString(R.string.chart));
        tabTitles.add(getString(R.string.financial_info));
        tabTitles.add(getString(R.string.news));

        // The adapter gets the stock code at construction and the whole StockInfo afterwards
        // through its stockQuote field.
        pagerAdapter = new StockPagerAdapter(getChildFragmentManager(), tabTitles, stockInfo.code);
        pagerAdapter.stockQuote = stockInfo;
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setAllCaps(false);
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen._13sdp));
        // Passing 0 as the tab background resource clears the strip's per-tab background.
        tabStrip.setTabBackground(0);

        tabStrip.setViewPager(viewPager);
        // Colours tab 0 as selected at start; later highlighting happens in onPageScrolled.
        highlightTab(0);
        tabStrip.setOnPageChangeListener(this);
        favButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);

        // Initial quote request: setting 1 in streaming mode, otherwise 2.
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            sendQuoteRequest(1);
        } else {
            sendQuoteRequest(2);
        }
        return rootView;
    }

    /**
     * Shows the loading indicator of the group-name dialog (0 is the value of View.VISIBLE) and
     * asks TradingApi to create a group with that name; StockDialogCallback receives the result.
     */
    static void createFavGroup(StockFragment fragment, String groupName) {
        if (fragment.loadingDialog4 != null) {
            fragment.loadingDialog4.setLoadingVisibility(0);
        }
        new TradingApi(fragment.activity, 1).createFavGroup(new StockDialogCallback(fragment), groupName);
    }

    // Subscribes to the streams needed by the tab the pager has settled on
    static void updateStreamsForTab(StockFragment fragment) {
        // Every branch runs inside one try block; any exception, such as a NumberFormatException
        // from Integer.parseInt on stockIndex, is printed and the rest of that branch is skipped.
        try {
            switch (fragment.currentTab) {
                // Depth page: sends only a stream setting, 1 in streaming mode and 2 otherwise,
                // with no quote request.
                case 0:
                    if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                        fragment.sendStreamSetting(1);
                    } else {
                        fragment.sendStreamSetting(2);
                    }
                    break;
                // Cases 1 and 2 share this body. They request quotes, send stream setting 0 in
                // streaming mode, then ask the adapter to refresh trade details.
                case 1:
                case 2:
                    if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                        fragment.sendQuoteRequest(1);
                    } else {
                        fragment.sendQuoteRequest(2);
                    }
                    if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                        fragment.sendQuoteRequest(1);
                    } else {
                        fragment.sendQuoteRequest(2);
                    }
                    if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                        fragment.sendStreamSetting(0);
                    }
                    if (fragment.pagerAdapter != null) {
                        fragment.pagerAdapter.refreshTradeDetail();
                    }
                    break;
                // Trade-details page: in streaming mode the stream setting goes to 0 first, then
                // the trade list is restarted.
                case 3:
                    if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                        fragment.sendStreamSetting(0);
                    }
                    if (fragment.pagerAdapter != null) {
                        StockPagerAdapter adapter = fragment.pagerAdapter;
                        // Rewinds the trade-details page's paging state (oldestSeq -1, newestSeq
                        // 0, both counters 0, refreshing set) before requestInitial, so it loads
                        // from the start instead of continuing an old page sequence.
                        if (adapter.tdFragment != null && adapter.tdFragment.isAdded()) {
                            StockTDFragment tdFragment = adapter.tdFragment;
                            tdFragment.refreshing = true;
                            tdFragment.oldestSeq = -1;
                            tdFragment.newestSeq = 0;
                            tdFragment.pageCounter = 0;
                            tdFragment.lastTotalCount = 0;
                            tdFragment.requestInitial();
                        }
                        // Reloads the chart and pushes both close values to the adapter, so chart
                        // levels use the latest prevClose and fallbackPrevClose.
                        fragment.pagerAdapter.reloadChart();
                        fragment.pagerAdapter.setLevel(fragment.prevClose);
                        fragment.pagerAdapter.fallbackPrevClose = fragment.fallbackPrevClose;
                    }
                    if (fragment.stockInfo != null && fragment.stockInfo.stockIndex != null) {
                        // Sends an RT request built from the numeric stock index with -1 as the
                        // second argument, the same request whatever the interval setting.
                        SocketManager.getInstance(fragment.activity)
                                .send(MessageBuilder.buildRtRequest(Integer.parseInt(fragment.stockInfo.stockIndex), -1));
                    }
                    break;
                // Chart page: in streaming mode sends stream setting 0, then refreshes trade
                // details.
                case 4:
                    if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                        fragment.sendStreamSetting(0);
                    }
                    if (fragment.pagerAdapter != null) {
                        fragment.pagerAdapter.refreshTradeDetail();
                    }
                    break;
                // Financial page: requests quotes, then passes any held pendingQuoteData to the
                // adapter with the numeric index and the displayed price.
                case 5:
                    if (fragment.userSession.getIntervals().equals(fragment.getString(R.string.streaming))) {
                        fragment.sendQuoteRequest(1);
                    } else {
                        fragment.sendQuoteRequest(2);
                    }
                    if (fragment.pendingQuoteData != null && fragment.pagerAdapter != null) {
                        // The price view may show "-", which Double.parseDouble rejects, so that
                        // case passes 0.0 instead.
                        if (!fragment.priceView.getText().toString().equals("-")) {
                            fragment.pagerAdapter.updateFinancialQuote(fragment.pendingQuoteData,
                                    Integer.parseInt(fragment.stockInfo.stockIndex),
                                    Double.parseDouble(fragment.priceView.getText().toString()));
                        } else {
                            fragment.pagerAdapter.updateFinancialQuote(fragment.pendingQuoteData,
                                    Integer.parseInt(fragment.stockInfo.stockIndex), 0.0);
                        }
                    }
                    if (fragment.pagerAdapter != null) {
                        fragment.pagerAdapter.reloadChart();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks TradingApi to update the given group with this stock's code and the action string "a";
     * StockAddCallback handles the reply. Nothing is sent while stockInfo is null.
     */
    static void addStockToGroup(StockFragment fragment, String groupId) {
        if (fragment.stockInfo != null) {
            new TradingApi(fragment.activity, 1).updateFavStock(new StockAddCallback(fragment), groupId,
                    fragment.stockInfo.code, "a");
        }
    }

    /**
     * Shows the progress layout, then requests the group list; StockApiCallback handles the reply.
     */
    final void loadFavGroups() {
        if (searchProgressLayout != null) {
            searchProgressLayout.setVisibility(View.VISIBLE);
        }
        new TradingApi(activity, 1).loadFavGroups(new StockApiCallback(this));
    }

    /**
     * The tab strip's first child is taken as the row holding one view per tab, and each child is
     * cast to TextView, so every tab must be a TextView. Only the tab at position gets the
     * selected colour; all others get the unselected colour.
     */
    private void highlightTab(int position) {
        LinearLayout tabLayout = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tv = (TextView) tabLayout.getChildAt(i);
            if (i == position) {
                tv.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.selected_tab_color));
            } else {
                tv.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color));
            }
        }
    }

    // Each entry: group name, group id, "0", and "1" when the group already holds this stock
    static void showFavGroupDialog(StockFragment fragment) {
        // With favGroups null, the list stays empty and not even the add-new row is offered.
        List<String[]> groupItems = new ArrayList<>();
        if (fragment.favGroups != null) {
            for (int i = 0; i < fragment.favGroups.size(); i++) {
                String containsStock = "0";
                Map<String, String> favGroup = fragment.favGroups.get(i);
                String groupStocks = favGroup.get("Stocks");
                // The stock counts as in a group when its code appears as a substring of the
                // group's "Stocks" value; the dialog marks such rows with "1" in the fourth slot.
                if (groupStocks != null && groupStocks.contains(fragment.stockInfo.code)) {
                    containsStock = "1";
                }
                String groupName = favGroup.get("Name");
                // Names longer than 20 characters are cut: a 25-character name becomes its first
                // 20 characters plus "...", 23 characters in all.
                if (groupName.length() > 20) {
                    groupName = groupName.substring(0, 20) + "...";
                }
                groupItems.add(new String[]{groupName, favGroup.get("ID"), "0", containsStock});
            }
            // The add-new-group row, with id "-1", is appended only while fewer than 10 rows
            // exist: 9 groups give 10 rows, and 10 groups give no add row.
            if (groupItems.size() < 10) {
                groupItems.add(new String[]{fragment.getString(R.string.add_new_fav_group), "-1", "0", "0"});
            }
        }
        // A dialog that is still showing is dismissed before the field is replaced.
        if (fragment.favGroupDialog != null && fragment.favGroupDialog.isShowing()) {
            fragment.favGroupDialog.dismiss();
        }
        fragment.favGroupDialog = new RadioListDialog(fragment.activity, groupItems, new FavGroupSelectListener2(fragment));
        fragment.favGroupDialog.show();
    }

    /**
     * Builds a "7003" RS request for this stock's index with the given setting and three "0"
     * arguments; nothing is sent until stockInfo and its stockIndex are set.
     */
    final void sendQuoteRequest(int setting) {
        if (stockInfo != null && stockInfo.stockIndex != null) {
            String request = MessageBuilder.buildRsRequest("7003", setting, stockInfo.stockIndex, "0", "0", "0");
            SocketManager.getInstance(activity).send(request);
        }
    }

    /**
     * Picks the base for change figures. With fallbackPrevClose 0 and a default of 1000 it returns
     * 1000; with fallbackPrevClose 1200 it returns 1200 whatever the default.
     */
    private int resolvePrevClose(int defaultValue) {
        return fallbackPrevClose > 0 ? fallbackPrevClose : defaultValue;
    }

    /**
     * Returns 0 while no pager exists, for example before onCreateView has run.
     */
    public final int getCurrentTab() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Ignores records while the fragment is not added, and ignores records whose key "1" does not
     * equal the numeric stockIndex. For a match it updates the close values, the price header, the
     * depth and quote page values, and the adapter's cached fields, in that order.
     */
    public final void updatePriceData(DataRecord updateParam) {
        if (isAdded()) {
            if (stockInfo != null && stockInfo.stockIndex != null) {
                // Key "1" is unboxed with a cast; a record without it throws a
                // NullPointerException here.
                int currentIndexCode = (Integer) updateParam.get("1");
                if (currentIndexCode == Integer.parseInt(stockInfo.stockIndex)) {
                    if (updateParam.get("153") != null) {
                        prevClose = (Integer) updateParam.get("153");
                    }
                    if (updateParam.get("152") != null) {
                        fallbackPrevClose = (Integer) updateParam.get("152");
                    }

                    // Key "87" drives the whole price header; without it the price, change and
                    // their colours are left as they were.
                    if (updateParam.get("87") != null) {
                        lastPrice = (Integer) updateParam.get("87");
                        int newPrice = (Integer) updateParam.get("87");
                        String newPriceText;
                        if (lastPriceText == null) {
                            lastPriceText = NumberFormatter.formatThousandths(newPrice);
                            priceView.setText(NumberFormatter.formatThousandths(newPrice));
                        } else {
                            newPriceText = NumberFormatter.formatThousandths(newPrice);
                            // Compares the formatted old and new prices as floats, so the slide
                            // animation plays only when the shown value changes; the text is set
                            // either way.
                            if (Float.parseFloat(lastPriceText) != Float.parseFloat(newPriceText)) {
                                lastPriceText = newPriceText;
                                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_down);
                                anim.setDuration(500);
                                priceView.startAnimation(anim);
                                priceChgView.startAnimation(anim);
                                priceChgPerView.startAnimation(anim);
                            }
                            priceView.setText(newPriceText);
                        }

                        // The info page receives the price just set, or 0 when the view shows "-".
                        if (pagerAdapter != null) {
                            if (!priceView.getText().toString().equals("-")) {
                                pagerAdapter.updateInfoQuote(quoteData,
                                        Double.parseDouble(priceView.getText().toString()));
                            } else {
                                pagerAdapter.updateInfoQuote(quoteData, 0);
                            }
                        }

                        // A zero price shows prevClose instead, or "-" when prevClose is also
                        // zero, and all three views turn the unchanged colour; this runs after the
                        // info page has already been updated.
                        if (newPrice == 0) {
                            if (prevClose != 0) {
                                priceView.setText(NumberFormatter.formatThousandths(prevClose));
                            } else {
                                priceView.setText("-");
                            }
                            priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        } else if (newPrice > resolvePrevClose(prevClose)) {
                            priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                        } else {
                            if (newPrice < resolvePrevClose(prevClose)) {
                                priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                            } else {
                                priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            }
                        }

                        // Change figures are computed only for a positive price. Example: price
                        // 1050 against base 1000 gives chgAmount 50, shown as "+" plus its
                        // formatted value in the up colour, with the percentage from
                        // PercentFormatter beside it.
                        if (newPrice > 0) {
                            newPriceText = String.valueOf(PercentFormatter.formatPercentChange(newPrice, resolvePrevClose(prevClose)));
                            int chgAmount = newPrice - resolvePrevClose(prevClose);
                            // A zero difference shows "-" in both change views instead of "+0";
                            // the inner else branch can never run, because chgAmount is known to
                            // be non-zero there.
                            if (chgAmount != 0) {
                                String changeAmount = String.valueOf(NumberFormatter.formatThousandths(chgAmount));
                                if (chgAmount > 0) {
                                    changeAmount = "+" + changeAmount;
                                    priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                                    priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                                } else if (chgAmount < 0) {
                                    priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                                    priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                                } else {
                                    priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                                    priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                                }
                                priceChgView.setText(changeAmount);
                                priceChgPerView.setText(newPriceText);
                            } else {
                                priceChgView.setText("-");
                                priceChgPerView.setText("-");
                                priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                                priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            }
                        } else {
                            priceChgView.setText("-");
                            priceChgPerView.setText("-");
                            priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        }
                    }

                    // Key "88" goes to the depth page and is also kept as the adapter's
                    // depthOption. Here and below pagerAdapter is dereferenced without a null
                    // check, so this method requires the adapter to exist.
                    if (updateParam.get("88") != null) {
                        int newDepthOption = (Integer) updateParam.get("88");
                        if (pagerAdapter.depthFragment != null && pagerAdapter.depthFragment.isAdded()) {
                            pagerAdapter.depthFragment.setLastDoneQty(newDepthOption);
                        }
                        pagerAdapter.depthOption = newDepthOption;
                    }

                    if (updateParam.get("92") != null) {
                        // The integer in key "92" is cast to a char and sent as a one-character
                        // string; for example, 83 becomes "S".
                        String newDepthName = String.valueOf((char) (int) (Integer) updateParam.get("92"));
                        if (pagerAdapter.depthFragment != null && pagerAdapter.depthFragment.isAdded()) {
                            pagerAdapter.depthFragment.setLastSide(newDepthName);
                        }
                        pagerAdapter.depthName = newDepthName;
                    }

                    // All four keys must be present. The percentage is the share of keys 114 and
                    // 120 in the sum of all four: 300 and 200 out of a total of 1000 gives
                    // round(500 * 100 / 1000) = 50, sent as "50". A zero total is skipped to avoid
                    // division by zero.
                    if (updateParam.get("114") != null &&
                            updateParam.get("117") != null &&
                            updateParam.get("120") != null &&
                            updateParam.get("123") != null) {
                        int bid2 = (Integer) updateParam.get("114");
                        int bidRet = (Integer) updateParam.get("117");
                        int bid3 = (Integer) updateParam.get("120");
                        int askRet = (Integer) updateParam.get("123");
                        int total = bidRet + bid2 + bid3 + askRet;
                        if (total != 0) {
                            int newPercentage = (int) Math.round((((double) bid2 + bid3) * 100.0) / total);
                            String newDepthCode = String.valueOf(newPercentage);
                            if (pagerAdapter.depthFragment != null && pagerAdapter.depthFragment.isAdded()) {
                                pagerAdapter.depthFragment.setChangePercent(newDepthCode);
                            }
                            pagerAdapter.depthCode = newDepthCode;
                        }
                    }

                    // The full record and lastPrice go to the quote page when it is attached, and
                    // are always cached on the adapter as quoteSecond and quotePeriod.
                    if (pagerAdapter.quoteFragment != null && pagerAdapter.quoteFragment.isAdded()) {
                        pagerAdapter.quoteFragment.updateQuote(updateParam, lastPrice);
                    }
                    pagerAdapter.quoteSecond = updateParam;
                    pagerAdapter.quotePeriod = lastPrice;

                    if (updateParam.get("91") != null) {
                        // Key "91" is turned into text, abbreviated by NumberFormatter with 0
                        // decimals, then sent to the quote page and cached as quoteCode.
                        String newQuoteCode = String.valueOf(updateParam.get("91"));
                        String formattedData = NumberFormatter.formatAbbreviatedDecimals(newQuoteCode, 0);
                        if (pagerAdapter.quoteFragment != null && pagerAdapter.quoteFragment.isAdded()) {
                            pagerAdapter.quoteFragment.setTransactions(formattedData);
                        }
                        pagerAdapter.quoteCode = formattedData;
                    }
                }
            }
        }
    }

    /**
     * State 0 is ViewPager's idle state; once the pager stops, StockRefreshTask is posted to run
     * after 200 ms on a Handler for the calling thread.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == 0) {
            new Handler().postDelayed(new StockRefreshTask(this), 200);
        }
    }

    /**
     * Highlights the page at position on every scroll step, so the highlight follows the left page
     * while a swipe is in progress.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        highlightTab(position);
        isPageScrolling = positionOffset != 0.0F || positionOffsetPixels != 0;
    }

    /**
     * Posts StockUpdateTask to the UI thread, since this callback may arrive on another thread;
     * nothing runs when the fragment has no activity.
     */
    @Override
    public final void onPositionChanged(int currentPosition) {
        if (activity != null) {
            activity.runOnUiThread(new StockUpdateTask(this));
        }
    }

    @Override
    public final void onRefresh() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshChart();
        }
    }

    /**
     * Sets the header from a details record. Name and code are coloured from stockInfo.boardCode
     * before the index check, so any record recolours them; the remaining fields change only for a
     * record whose key "1" matches stockIndex.
     */
    public final void updateStockDetails(DataRecord stockDetails) {
        if (stockInfo != null) {
            String statusText = stockInfo.boardCode;
            // boardCode has to be an integer string; Integer.parseInt throws otherwise.
            int colorStatus = Integer.parseInt(statusText);
            stockNameView.setTextColor(AndroidUtils.getStatusTextColor(activity, colorStatus));
            stockCodeView.setTextColor(AndroidUtils.getStatusTextColor(activity, colorStatus));
            int currentIndexCode = (Integer) stockDetails.get("1");
            if (currentIndexCode == Integer.parseInt(stockInfo.stockIndex)) {
                // Each close value is stored locally and pushed to the adapter right away:
                // prevClose through setLevel, and fallbackPrevClose as a field.
                if (stockDetails.get("153") != null) {
                    prevClose = (Integer) stockDetails.get("153");
                    pagerAdapter.setLevel(prevClose);
                }

                if (stockDetails.get("152") != null) {
                    fallbackPrevClose = (Integer) stockDetails.get("152");
                    pagerAdapter.fallbackPrevClose = fallbackPrevClose;
                }

                int board = 0;
                String infoCode = "";
                String currentExtType;

                if (stockDetails.get("147") != null) {
                    board = (Integer) stockDetails.get("147");
                }

                if (stockDetails.get("179") != null) {
                    infoCode = stockDetails.getString("179");
                    if (pagerAdapter.infoFragment != null && pagerAdapter.infoFragment.isAdded()) {
                        pagerAdapter.infoFragment.setShariah(infoCode);
                    }
                    pagerAdapter.infoCode = infoCode;
                }

                // Any value other than "N" adds the syariah label, including the empty default
                // used when key "179" is missing.
                if (!infoCode.equals("N")) {
                    currentExtType = "";
                    currentExtType = currentExtType + getString(R.string.syariah);
                } else {
                    currentExtType = "";
                }

                // Builds the type label. With the label, board 77 (char "M") and key "150" as char
                // "1", it reads label + " (M) !"; without the label it reads "(M) !", and with
                // neither the label nor a board only "!".
                if (board != 0) {
                    String boardType = String.valueOf((char) board);
                    if (!currentExtType.equals("")) {
                        currentExtType = currentExtType + " (" + boardType + ")";
                    } else {
                        currentExtType = currentExtType + "(" + boardType + ")";
                    }
                }

                if (stockDetails.get("150") != null) {
                    String boardType = String.valueOf((char) (int) (Integer) stockDetails.get("150"));
                    if (!currentExtType.equals("")) {
                        if (boardType.equals("1")) {
                            currentExtType = currentExtType + " !";
                        }
                    } else if (boardType.equals("1")) {
                        currentExtType = currentExtType + "!";
                    }
                }

                stockNameView.setText(stockInfo.name);
                stockCodeView.setText(stockInfo.code);
                stockTypeView.setText(currentExtType);

                // Key "250" turned into a char and passed to CodeValidator decides whether name
                // and code take the suspended colour, overriding the status colour set above.
                if (stockDetails.get("250") != null) {
                    suspendStatus = (Integer) stockDetails.get("250");
                    String suspendString = String.valueOf((char) suspendStatus);
                    if (CodeValidator.isValidCode(suspendString)) {
                        stockNameView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.supended_text_color));
                        stockCodeView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.supended_text_color));
                    }
                }

                // The quote page receives the record and prevClose when attached; both are also
                // cached as selectedLevel and quoteFirst.
                if (pagerAdapter.quoteFragment != null && pagerAdapter.quoteFragment.isAdded()) {
                    pagerAdapter.quoteFragment.setQuoteData(stockDetails, prevClose);
                }
                pagerAdapter.selectedLevel = prevClose;
                pagerAdapter.quoteFirst = stockDetails;
            }
        }
    }

    @Override
    public final void onPageSelected(int emptyQuoteTick) {
    }

    /**
     * Fills the RP message template. For stockIndex "42" and setting 1 it sends
     * {"data":{"66":122,"67":1,"1":42},"mt":"RP"}, with both values inserted without quotes, so
     * stockIndex must be numeric text.
     */
    public final void sendStreamSetting(int streamSetting) {
        if (stockInfo != null && stockInfo.stockIndex != null) {
            String sendRequest = "{\"data\":{\"66\":122,\"67\":[SETTING],\"1\":[STOCK_INDEX]},\"mt\":\"RP\"}".
                    replace("[STOCK_INDEX]", stockInfo.stockIndex).
                    replace("[SETTING]", String.valueOf(streamSetting));
            SocketManager.getInstance(activity).send(sendRequest);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Copies the adapter's selected values onto stockInfo before
            // TradeFragment.newInstance, so the trade screen gets them with the stock.
            case R.id.btnSell:
                if (stockInfo != null) {
                    stockInfo.selectedPrice = pagerAdapter.getSelectedCode();
                    stockInfo.bestBuyPrice = pagerAdapter.getSelectedCode();
                    stockInfo.bestSellPrice = pagerAdapter.getSelectedName();
                    TradeFragment frag = TradeFragment.newInstance(TradeFragment.SELL_ACTION, stockInfo);
                    activity.showFragment(frag, -1, false);
                }
                break;
            // Takes the group repository singleton, then starts the group load; the reply goes
            // through StockApiCallback.
            case R.id.btnFav:
                if (stockInfo != null) {
                    favManager = StockGroupRepository.getInstance();
                    loadFavGroups();
                }
                break;
            case R.id.btnBuy:
                if (stockInfo != null) {
                    stockInfo.selectedPrice = pagerAdapter.getSelectedName();
                    stockInfo.bestBuyPrice = pagerAdapter.getSelectedCode();
                    stockInfo.bestSellPrice = pagerAdapter.getSelectedName();
                    TradeFragment frag = TradeFragment.newInstance(TradeFragment.BUY_ACTION, stockInfo);
                    activity.showFragment(frag, -1, false);
                }
                break;
        }
    }

    /**
     * In streaming mode it sends stop settings (0) for stream and quote, then drops the adapter's
     * cached records, its page references, the adapter itself and the pager's adapter. Outside
     * streaming mode the adapter is kept. In both modes the dialogs are dismissed, the favourites
     * state is cleared and the progress layout is hidden.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            sendStreamSetting(0);
            sendQuoteRequest(0);
            if (pagerAdapter != null) {
                pagerAdapter.refreshTradeDetail();
                pagerAdapter.depthQuote = null;
                pagerAdapter.tradeQuote = null;
                pagerAdapter.tradeDetailQuote = null;
                pagerAdapter.infoQuote = null;
                pagerAdapter.quoteSecond = null;
                pagerAdapter.financialQuote = null;
                pagerAdapter.quoteFragment = null;
                pagerAdapter.depthFragment = null;
                pagerAdapter.chartFragment = null;
                pagerAdapter.infoFragment = null;
                pagerAdapter.financialFragment = null;
                pagerAdapter.tdFragment = null;
                pagerAdapter = null;
                viewPager.setAdapter(null);
            }
        }
        if (favGroupDialog != null && favGroupDialog.isShowing()) {
            favGroupDialog.dismiss();
        }
        if (loadingDialog4 != null && loadingDialog4.isShowing()) {
            loadingDialog4.dismiss();
        }
        favGroups = null;
        favGroupDialog = null;
        loadingDialog4 = null;
        favManager = null;
        if (searchProgressLayout != null) {
            searchProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding sends stop settings in streaming mode and dismisses the dialogs. Showing again sends
     * setting 1 for both streams in streaming mode, or 2 otherwise, and refreshes the chart; the
     * trade details are reloaded only in streaming mode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (userSession != null && userSession.getIntervals().equals(getString(R.string.streaming))) {
                sendStreamSetting(0);
                sendQuoteRequest(0);
                if (pagerAdapter != null) {
                    pagerAdapter.refreshTradeDetail();
                }
            }
            if (pagerAdapter != null) {
                pagerAdapter.reloadChart();
            }
            if (favGroupDialog != null && favGroupDialog.isShowing()) {
                favGroupDialog.dismiss();
            }
            if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                loadingDialog4.dismiss();
            }
            if (searchProgressLayout != null) {
                searchProgressLayout.setVisibility(View.GONE);
            }
        } else {
            if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                sendStreamSetting(1);
                sendQuoteRequest(1);
                if (pagerAdapter != null) {
                    pagerAdapter.reloadTradeDetail();
                }
            } else {
                sendStreamSetting(2);
                sendQuoteRequest(2);
            }
            if (pagerAdapter != null) {
                pagerAdapter.refreshChart();
            }
        }
    }
}
