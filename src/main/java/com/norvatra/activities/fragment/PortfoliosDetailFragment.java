/*
 * Displays one held stock: a header with code, name, price, change, percentage and volume, a
 * ViewPager with Summary and News tabs, and buy, sell and favourite buttons. onCreateView unpacks
 * the argument array into a StockInfo, fills the header and sends a quote request through
 * SocketManager. Records that arrive later go to updateQuote, which refreshes the header, keeps
 * bid and ask values, and pushes the new price into the pager's summary fragment before calling
 * its bindSummary. While the session interval is streaming, requests are sent again as the
 * fragment is shown, hidden or destroyed. Buy and sell open a TradeFragment carrying the stored
 * prices. The favourite button starts a group load whose callback holds this fragment, and
 * showFavGroupDialog builds the choice list from favGroups.
 */
package com.norvatra.activities.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.norvatra.activities.adapter.PortfolioPagerAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.PagerSlidingTabStrip;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioListDialog;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.data.format.ChangeFormatter;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.CodeValidator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PortfoliosDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The argument array is read by fixed index: [0] name, [3] the price text shown in the header,
     * [6] board code, [7] stock index, [8] code and [10] suspend code, so it must hold at least 11
     * entries.
     */
    private String[] stockData;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private TextView stockNameView, priceView, priceChgView, priceChgPerView, volumeView;
    private Button buyButton, sellButton, favButton;
    private LinearLayout tabContainer;
    public TextView shariahIndicator;
    private PortfolioPagerAdapter pagerAdapter;
    /**
     * Built only when arguments exist. requestQuote and the button handlers check it for null,
     * while updateQuote and showFavGroupDialog read it directly.
     */
    public StockInfo stock;
    /**
     * lastPrice keeps the previous formatted price so that updateQuote animates only when the
     * price changes. askPrice and bidPrice hold the latest values under keys "133" and "136" and
     * stay null until a record carrying those keys arrives.
     */
    private String lastPrice, bidPrice, askPrice;
    RadioListDialog favGroupDialog;
    GroupNameDialog progressDialog;
    StockGroupRepository favManager;
    /**
     * showFavGroupDialog reads each map by the keys "Name", "ID" and "Stocks".
     */
    List<Map<String, String>> favGroups;
    RelativeLayout searchProgressLayout;

    public static PortfoliosDetailFragment newInstance(String[] data) {
        PortfoliosDetailFragment fragment = new PortfoliosDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArray("DATA", data);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_portfolios_detail, viewGroup, false);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.pager);

        buyButton = (Button) view.findViewById(R.id.portfolios_buy_btn);
        sellButton = (Button) view.findViewById(R.id.portfolios_sell_btn);
        favButton = (Button) view.findViewById(R.id.portfolios_fav_btn);

        buyButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Bold.ttf"));
        sellButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Bold.ttf"));
        favButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Bold.ttf"));

        stockNameView = (TextView) view.findViewById(R.id.stockName);
        priceView = (TextView) view.findViewById(R.id.price);
        priceChgView = (TextView) view.findViewById(R.id.priceChg);
        priceChgPerView = (TextView) view.findViewById(R.id.priceChgPer);
        volumeView = (TextView) view.findViewById(R.id.volume);
        shariahIndicator = (TextView) view.findViewById(R.id.shariah_indicator);
        searchProgressLayout = (RelativeLayout) view.findViewById(R.id.searchProgress);

        ((GradientDrawable) buyButton.getBackground())
                .setColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
        ((GradientDrawable) sellButton.getBackground())
                .setColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));

        if (getArguments() != null) {
            stockData = getArguments().getStringArray("DATA");
            stock = new StockInfo();
            stock.boardCode = stockData[6];
            stock.name = stockData[0];
            stock.code = stockData[8];
            stock.stockIndex = stockData[7];
            stock.suspendCode = stockData[10];
        }

        favButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);

        List<String> tabs = new ArrayList<>();
        tabs.add("Summary");
        tabs.add("News");

        // The adapter receives the tab titles, the raw array and the stock code; updateQuote later
        // reaches the summary page through the adapter's summaryFragment field.
        pagerAdapter = new PortfolioPagerAdapter(getChildFragmentManager(), tabs, stockData, stock.code);
        // With only two tabs, an offscreen limit of 1 keeps both pages created, so the summary
        // page can still be updated while News is showing.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);

        setupTabs();

        if (stock != null) {
            String stockName = stock.code + " - " + stock.name;
            stockNameView.setText(stockName);
            // The name colour comes from boardCode parsed as an int. A valid suspend code then
            // overrides it with the suspended colour and replaces change and percentage with
            // dashes in the default colour.
            stockNameView.setTextColor(AndroidUtils.getStatusTextColor(activity, Integer.parseInt(stock.boardCode)));
            if (CodeValidator.isValidCode(stock.suspendCode)) {
                stockNameView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.supended_text_color));
                priceView.setText(stockData[3]);

                priceChgView.setText("-");
                priceChgPerView.setText("-");

                priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
                priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
                priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
            }else {
                priceView.setText(stockData[3]);
            }
        }

        // Type 1 is sent when the session interval equals the streaming string, and type 2
        // otherwise. The same comparison decides whether onDestroyView and onHiddenChanged send
        // types 0 and 1.
        int msgType = 0;
        if ((!userSession.getIntervals().equals(getString(R.string.streaming)))) {
            msgType = 2;
        } else {
            msgType = 1;
        }

        requestQuote(msgType);

        return view;
    }

    /**
     * Shows the search progress layout, then asks for the favourite groups with a callback that
     * holds this fragment; onClick has already set favManager before calling this.
     */
    final void loadStockDetail() {
        if (searchProgressLayout != null) {
            searchProgressLayout.setVisibility(View.VISIBLE);
        }
        TradingApi api = new TradingApi(activity, 1);
        api.loadFavGroups(new PortfoliosDetailCallback(this));
    }

    void createFavGroup(String groupName) {
        if (progressDialog != null) {
            progressDialog.setLoadingVisibility(0);
        }
        // Passes 0 to the dialog's loading indicator before the request; the result goes to
        // PortfoliosDetailAddCallback.
        new TradingApi(activity, 1).createFavGroup(new PortfoliosDetailAddCallback(this), groupName);
    }

    void addToFavGroup(String groupId) {
        if (stock != null) {
            if (favGroupDialog != null) {
                favGroupDialog.setLoadingVisibility(0);
            }
            // Sends the group id, this stock's code and the action "a" to updateFavStock; nothing
            // is sent when stock is null.
            new TradingApi(activity, 1).updateFavStock(new PortfoliosAddStocksCallback(this), groupId, stock.code, "a");
        }
    }

    // Lists the favourite groups, marking those that already hold this stock
    void showFavGroupDialog() {
        // Each row is {name, id, "0", selected}, where selected is "1" when the group's Stocks
        // text contains this stock's code. If favGroups is null, the dialog opens with no rows.
        List groupRows = new ArrayList<>();
        if (favGroups != null) {
            for (int i = 0; i < favGroups.size(); i++) {
                String selected = "0";
                Map<String, String> group = favGroups.get(i);
                String stocks = group.get("Stocks");
                if (stocks != null && stocks.contains(stock.code)) {
                    selected = "1";
                }
                groupRows.add(new String[]{group.get("Name"), group.get("ID"), "0", selected});
            }
            // The extra row with id "-1" offers a new group. It is added only while there are
            // fewer than 10 group rows, so with 10 groups it is absent.
            if (groupRows.size() < 10) {
                groupRows.add(new String[]{getString(R.string.add_new_fav_group), "-1", "0", "0"});
            }
        }
        // A dialog that is still showing is dismissed before it is replaced, so only one copy is
        // on screen.
        if (favGroupDialog != null && favGroupDialog.isShowing()) {
            favGroupDialog.dismiss();
        }
        favGroupDialog = new RadioListDialog(activity, groupRows, new FavGroupSelectListener(this));
        favGroupDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Under streaming, sends type 0 for this stock as the view goes away, mirroring the type 1
        // sent when the fragment is shown.
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            requestQuote(0);
        }

        if (favGroupDialog != null && favGroupDialog.isShowing()) {
            favGroupDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        stockData = null;
        pagerAdapter = null;
        favGroups = null;
        pager.setAdapter(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the child fragment manager reference once detached
        try {
            // Uses reflection on the support Fragment class to set its private
            // mChildFragmentManager field to null after detaching. A missing or inaccessible field
            // is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Open dialogs are closed when the fragment is hidden, so none stays over other content.
        if (hidden) {
            if (favGroupDialog != null && favGroupDialog.isShowing()) {
                favGroupDialog.dismiss();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Under streaming, showing the fragment again sends type 1 and hiding it sends type 0.
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            if (!hidden) {
                requestQuote(1);
            } else {
                requestQuote(0);
            }
        }
    }

    private void setupTabs() {
        tabStrip.setAllCaps(false);
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen._13sdp));
        tabStrip.setTabBackground(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(this);

        // The strip's first child is taken to be the LinearLayout of tab TextViews. Tab 0 starts
        // in the selected colour to match the pager's first page.
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView view = (TextView) tabContainer.getChildAt(i);
            int color = 0;
            if (i == 0) {
                color = AndroidUtils.resolveAttrData(activity, R.attr.selected_tab_color);
            } else {
                color = AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color);
            }
            view.setTextColor(color);
        }
    }

    private void requestQuote(int msgType) {
        // Nothing is sent without a stock or its index. The message carries "7002", the given
        // type, the stock index and three "0" fields.
        if (stock != null) {
            if (stock.stockIndex != null) {
                String quoteRequest = MessageBuilder.buildRsRequest("7002", msgType, stock.stockIndex, "0", "0", "0");
                SocketManager.getInstance(activity).send(quoteRequest);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int position) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Recolours every tab so that only the tab at position uses the selected colour;
        // tabContainer is null until setupTabs has run.
        if (tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView view = (TextView) tabContainer.getChildAt(i);
                int color = 0;
                if (i == position) {
                    color = AndroidUtils.resolveAttrData(activity, R.attr.selected_tab_color);
                } else {
                    color = AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color);
                }
                view.setTextColor(color);
            }
        }
    }

    public final void updateQuote(DataRecord dr) {
        // Records are ignored when the fragment is not added, when the record is null, or when the
        // value under key "1" (as a string) differs from stock.stockIndex.
        if (isAdded()) {
            if (dr != null) {
                // String.valueOf lets a numeric value under key "1", such as an Integer 1234,
                // match the text stockIndex "1234".
                if (stock.stockIndex.equals(String.valueOf(dr.get("1")))) {
                    if (dr.get("87") != null) {
                        // The int under "87" is formatted with formatThousandths. This curPrice
                        // text is reused for the header, the zero check and the summary page.
                        String curPrice = NumberFormatter.formatThousandths((int) dr.getOrDefault("87", ""));
                        // The first record only stores the price. Later records animate price,
                        // change and percentage for 500 ms when the new value, compared as a
                        // float, differs from the stored one.
                        if (lastPrice == null) {
                            lastPrice = curPrice;
                        } else if (Float.parseFloat(lastPrice) != Float.parseFloat(curPrice)) {
                            lastPrice = curPrice;
                            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_down);
                            anim.setDuration(500);
                            priceView.startAnimation(anim);
                            priceChgPerView.startAnimation(anim);
                            priceChgView.startAnimation(anim);
                        }

                        priceView.setText(curPrice);

                        // The reference for change is the int under "152" when it is present and
                        // positive, and otherwise the int under "153".
                        int prevPrice = 0;
                        if (dr.get("152") != null && ((int) dr.get("152")) > 0) {
                            prevPrice = (int) dr.get("152");
                        } else {
                            prevPrice = (int) dr.get("153");
                        }

                        String priceChg = ChangeFormatter.formatThousandthsDelta((int) dr.getOrDefault("87", ""), prevPrice);
                        String priceChgPer = ChangeFormatter.formatIntPercentChange((int) dr.getOrDefault("87", ""), prevPrice);

                        // A change formatted as "0.000" is shown as dashes rather than zero
                        // values.
                        if (priceChg.equals("0.000")) {
                            priceChgView.setText("-");
                            priceChgPerView.setText("-");
                        } else {
                            priceChgView.setText(priceChg);
                            priceChgPerView.setText(priceChgPer);
                        }

                        // Colour compares raw ints. For example, a reference of 1500 gives the up
                        // colour when "87" is 1520, the down colour at 1480 and the unchanged
                        // colour at 1500.
                        if (prevPrice == (int) dr.get("87")) {
                            priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        } else if (prevPrice > (int) dr.get("87")) {
                            priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                            priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                            priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                        } else {
                            priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                            priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                            priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                        }

                        // When curPrice reads as 0, the header falls back to the formatted value
                        // under "153" with dashes and the unchanged colour, and that fallback text
                        // is what the summary page receives.
                        if (Double.parseDouble(curPrice) == 0) {
                            curPrice = NumberFormatter.formatThousandths((int) dr.getOrDefault("153", ""));
                            priceView.setText(curPrice);
                            priceChgView.setText("-");
                            priceChgPerView.setText("-");
                            priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        }

                        PortfolioSummaryFragment summaryFragment = pagerAdapter.summaryFragment;
                        // The summary page is updated only while it is added. Its COL_CHANGE takes
                        // curPrice, COL_CHANGE_PCT the amount from formatScaledDelta and
                        // COL_QUANTITY the percentage, and bindSummary then shows and colours
                        // them.
                        if (summaryFragment.isAdded()) {
                            summaryFragment.lastPriceView.setText(curPrice);
                            summaryFragment.summaryInfo[PortfoliosFragment.COL_CHANGE] = curPrice;
                            if (curPrice != null) {
                                String change = ChangeFormatter.formatScaledDelta(Double.parseDouble(curPrice),
                                        Double.parseDouble(summaryFragment.summaryInfo[PortfoliosFragment.COL_PRICE]),
                                        Integer.parseInt(summaryFragment.summaryInfo[PortfoliosFragment.COL_DIGITS]));

                                // "0.00%" is kept when COL_PRICE is not positive, so bindSummary
                                // paints the profit fields in the default colour.
                                String changePct = "0.00%";
                                if (Double.parseDouble(summaryFragment.summaryInfo[PortfoliosFragment.COL_PRICE]) > 0) {
                                    changePct = ChangeFormatter.formatPercentChange(
                                            Double.parseDouble(summaryFragment.summaryInfo[PortfoliosFragment.COL_PRICE]),
                                            Double.parseDouble(curPrice));
                                }

                                summaryFragment.summaryInfo[PortfoliosFragment.COL_CHANGE_PCT] = change;
                                summaryFragment.summaryInfo[PortfoliosFragment.COL_QUANTITY] = changePct;
                            }

                            summaryFragment.bindSummary();
                        }

                        pagerAdapter.notifyDataSetChanged();

                        // For suspended stocks the header ends with the argument price text and
                        // dashes, whatever the record held. This runs after the summary update, so
                        // the summary page has already received curPrice.
                        if (CodeValidator.isValidCode(stock.suspendCode)) {
                            priceView.setText(stockData[3]);
                            priceChgView.setText("-");
                            priceChgPerView.setText("-");
                            priceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            priceChgPerView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        }

                    }

                    if (dr.get("89") != null) {
                        String volume = String.valueOf(dr.getOrDefault("89", ""));

                        // The value under "89" is turned into text and formatted with
                        // formatAbbreviatedDecimals at 0 decimals.
                        volume = NumberFormatter.formatAbbreviatedDecimals(volume, 0);
                        volumeView.setText(volume);
                    }

                    if (dr.get("133") != null) {
                        askPrice = NumberFormatter.formatThousandths((int) dr.get("133"));
                    }

                    if (dr.get("136") != null) {
                        bidPrice = NumberFormatter.formatThousandths((int) dr.get("136"));
                    }
                }
            }
        }
    }

    @Override
    public final void onPositionChanged(int position) {
        // The position is passed on as the request type, and only while the fragment is not
        // hidden.
        if (!isHidden()) {
            requestQuote(position);
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        int type = 0;
        switch (v.getId()) {
            // Buy presets the selected price to bidPrice and sell presets it to askPrice. Both set
            // bestSellPrice to bidPrice and bestBuyPrice to askPrice, which are null if no record
            // has carried keys "133" and "136".
            case R.id.portfolios_buy_btn:
                if (stock != null) {
                    stock.selectedPrice = bidPrice;
                    stock.bestSellPrice = bidPrice;
                    stock.bestBuyPrice = askPrice;
                    type = TradeFragment.BUY_ACTION;
                } else {
                    return;
                }
                break;
            case R.id.portfolios_sell_btn:
                if (stock != null) {
                    stock.selectedPrice = askPrice;
                    stock.bestSellPrice = bidPrice;
                    stock.bestBuyPrice = askPrice;
                    type = TradeFragment.SELL_ACTION;
                } else {
                    return;
                }
                break;
            case R.id.portfolios_fav_btn:
                if (stock != null) {
                    // Fetches the StockGroupRepository singleton and starts the group load; this
                    // path returns without opening a trade screen.
                    favManager = StockGroupRepository.getInstance();
                    loadStockDetail();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
        // Only buy and sell reach this point; the trade screen is shown through
        // activity.showFragment with -1 and false.
        fragment = TradeFragment.newInstance(type, stock);
        activity.showFragment(fragment, -1, false);
    }
}
