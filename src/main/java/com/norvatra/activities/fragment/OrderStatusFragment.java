/*
 * Shows a three-tab pager of order statuses for the selected account: all orders, confirmed
 * orders, and matched orders grouped by stock code and side. loadOrders requests one page from
 * TradingApi, and OrderStatusOrdersCallback hands it to onOrdersLoaded. onOrdersLoaded sorts each
 * order into allOrders, confirmedOrders or matchedGroups, and asks for the next page until
 * totalCount is covered, then pushes all three to the pager adapter. In streaming mode an
 * OrderStatusRefreshThread drives reloads and is paused, resumed or stopped as the fragment is
 * hidden, shown, repositioned or has its view destroyed; otherwise loads run on view creation and
 * on each show. onOrdersLoaded uses lists that onCreateView creates, so a load must not finish
 * before the view exists.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.OrderStatusPagerAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.api.parser.data.OrderSummary;
import com.norvatra.activities.custom_views.PagerSlidingTabStrip;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.html.model.AccountInfo;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.AndroidUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderStatusFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Titles for the three pages in pager order; onCreateView clears and refills it, so a
     * recreated view does not get duplicate titles.
     */
    private List<String> tabTitles = new ArrayList<String>();
    // List of Order summary
    List<OrderSummary> matchedGroups = new ArrayList<OrderSummary>();

    public static OrderStatusFragment newInstance() {
        return new OrderStatusFragment();
    }

    // UI
    private PagerSlidingTabStrip tabStrip;
    ViewPager pager;
    OrderStatusPagerAdapter pagerAdapter;
    RelativeLayout loadingLayout;

    /**
     * Contents of tab 0 and tab 1; null until onCreateView creates them, and cleared at the start
     * of each page-0 load.
     */
    List<OrderStatusModel> allOrders;
    List<OrderStatusModel> confirmedOrders;

    // SELECTED TAB
    int selectedTab = 0;

    // REFRESH THREAD
    public OrderStatusRefreshThread refreshThread;
    /**
     * Set when a reload starts because the fragment is shown again, and cleared by hideLoading
     * when a reply arrives.
     */
    public boolean isRefreshing = false;

    /**
     * Puts an order into the summary whose orderNo and orderId equal its stockCode and side, or
     * starts a new summary seeded from it; the empty-list branch does the same as the not-found
     * branch. For example AAA/B, AAA/S, AAA/B gives two summaries: AAA/B with two items and AAA/S
     * with one. orderDate and remark come only from the first order of each group. Each lookup is
     * a linear scan of matchedGroups.
     */
    private void addToGroups(OrderStatusModel object) {

        if (matchedGroups != null) {

            OrderSummary summary;
            boolean found = false;

            if (matchedGroups.size() == 0) {
                summary = new OrderSummary();
                List<OrderStatusModel> list = new ArrayList<OrderStatusModel>();
                list.add(object);
                summary.setItems(list);

                // The summary fields hold the side, stock code, stock name and stock status, in
                // that order.
                summary.orderId = object.side;
                summary.orderNo = object.stockCode;
                summary.orderDate = object.stockName;
                summary.remark = object.stockStatus;

                matchedGroups.add(summary);
            } else {
                for (int i = 0; i < matchedGroups.size(); i++) {
                    summary = matchedGroups.get(i);

                    // Both stock code and side must match, so buys and sells of one stock form
                    // separate groups.
                    if (summary.orderNo.equals(object.stockCode) && summary.orderId.equals(object.side)) {
                        List<OrderStatusModel> list = summary.items;
                        list.add(object);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    summary = new OrderSummary();
                    List<OrderStatusModel> list = new ArrayList<OrderStatusModel>();
                    list.add(object);
                    summary.setItems(list);

                    summary.orderId = object.side;
                    summary.orderNo = object.stockCode;
                    summary.orderDate = object.stockName;
                    summary.remark = object.stockStatus;

                    matchedGroups.add(summary);
                }
            }
        }
    }

    /**
     * Gives the tab at index page the selected colour attribute and every other tab the unselected
     * one. It assumes the strip's first child is the LinearLayout of tabs and that each tab is a
     * TextView; any other tab view fails the cast.
     */
    private void updateTabColors(int page) {

        LinearLayout tabsContainer = ((LinearLayout) tabStrip.getChildAt(0));

        for (int i = 0; i < tabsContainer.getChildCount(); i++) {

            if (i != tabsContainer.getChildCount()) {
                TextView tab = (TextView) tabsContainer.getChildAt(i);

                tab.setTextColor(AndroidUtils.resolveAttrData(activity,
                        (i == page) ? R.attr.selected_tab_color : R.attr.unselected_tab_color));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_status_main, container, false);

        // Each view creation starts with fresh lists; lists from a previous view are dropped.
        allOrders = new ArrayList<OrderStatusModel>();
        matchedGroups = new ArrayList<OrderSummary>();
        confirmedOrders = new ArrayList<OrderStatusModel>();

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.order_status_tabs);
        pager = (ViewPager) view.findViewById(R.id.order_status_pager);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);

        // Prepare tab titles list here
        tabTitles.clear();
        tabTitles.add(getString(R.string.all));
        tabTitles.add(getString(R.string.confirmed_order));
        tabTitles.add(getString(R.string.matched_order));

        // Page indexes follow the tabTitles order (0 all, 1 confirmed, 2 matched), and
        // onOrdersLoaded relies on those indexes.
        pagerAdapter = new OrderStatusPagerAdapter(getChildFragmentManager(), tabTitles);

        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);

        tabStrip.setTextSize((int) getResources().getDimension(R.dimen._13sdp));
        tabStrip.setAllCaps(false);
        tabStrip.setTabBackground(0);
        tabStrip.setViewPager(pager);

        updateTabColors(selectedTab);

        // This listener and the strip's listener, which is this fragment, both recolour the tabs
        // when a page is selected.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                updateTabColors(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabStrip.setOnPageChangeListener(this);
        // keeps selectedTab, the tab each reload returns the pager to
        pager.addOnPageChangeListener(new OrderStatusPageChangeListener(this));

        // Loads only when the login data holds at least one account. Streaming starts the refresh
        // thread once; any other interval loads page 0 directly.
        if (LoginHtmlParser.getInstance(activity).getLoginData() != null
                && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts()
                != null
                && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {

            if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                if (refreshThread == null) {
                    refreshThread = new OrderStatusRefreshThread(this);
                    refreshThread.start();
                }
            } else {
                loadOrders(0);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The thread is stopped only under the same login and streaming conditions that started
        // it. It is paused, interrupted and set to null, so onCreateView or onPositionChanged
        // starts a new one.
        if (LoginHtmlParser.getInstance(activity).getLoginData() != null
                && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts()
                != null
                && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {

            if (userSession.getIntervals().equals(getString(R.string.streaming)) && refreshThread != null) {
                refreshThread.pause();
                refreshThread.interrupt();
                refreshThread = null;
            }
        }

        // Cleared in place; OrdersMatchedGroupFragment.setGroups copies the list, so its own
        // groups are unaffected.
        if (matchedGroups != null) {
            matchedGroups.clear();
        }

        // With pagerAdapter null, an onOrdersLoaded that arrives later skips the pager update.
        if (pagerAdapter != null) {
            pagerAdapter = null;
            pager.setAdapter(null);
        }
    }

    /**
     * Requests pageSize records starting at pageSize × pageNo; for example, page 2 asks for
     * records from 200, count 100. The reply goes to OrderStatusOrdersCallback with the same
     * pageNo. Without a selected account nothing is requested.
     */
    public final void loadOrders(int pageNo) {

        // A new page-0 load is skipped while a multi-page run is in progress. Later pages pass,
        // because onOrdersLoaded sets loading only when it asks for the next page.
        if (loading && pageNo == 0) {
            return;
        }

        if (loadingLayout != null && pageNo == 0)
            loadingLayout.setVisibility(View.VISIBLE);

        if (loadingLayout != null && pageNo == 0) {
            // userSession is reloaded at the start of each run, so getUserId reads current
            // preferences.
            userSession = AppPreferences.getInstance(activity);
        }

        AccountInfo accountInfo = activity.getSelectedAccount();
        if (accountInfo != null) {
            TradingApi api = new TradingApi(activity, 1);

            int fromRec = pageSize * pageNo;
            api.loadOrderStatus(accountInfo, userSession.getUserId(), "" + fromRec, "" + pageSize,
                    new OrderStatusOrdersCallback(OrderStatusFragment.this, pageNo));
        }
    }

    // Sorts one loaded page into the tabs and requests the next page while more remain
    void onOrdersLoaded(List<OrderStatusModel> orders, int totalCount, int pageNo) {

        // Page 0 starts a new run, so earlier results are dropped; later pages append.
        if (pageNo == 0) {
            allOrders.clear();
            matchedGroups.clear();
            confirmedOrders.clear();
        }

        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                OrderStatusModel order = orders.get(i);
                allOrders.add(order);

                // An order counts as matched when it is all-matched, partly matched, or has a
                // positive matchedQty; such orders skip this block and go to addToGroups. A
                // non-numeric matchedQty makes parseInt throw NumberFormatException.
                if (!order.status.equals(getString(R.string.odr_all_matched))
                        && !order.status.contains(getString(R.string.odr_partial_matched))
                        && (order.matchedQty == null || order.matchedQty.length() <= 0
                        || Integer.parseInt(order.matchedQty) <= 0)) {

                    // Unmatched confirmed orders feed tab 1.
                    if (order.status.equals(getString(R.string.odr_confirmed))) {
                        confirmedOrders.add(order);
                        continue;
                    }

                    // Unmatched orders with any status other than reduced, amended or modified
                    // stay only in tab 0.
                    if (!order.status.contains(getString(R.string.odr_reduced))
                            && !order.status.equals(getString(R.string.odr_amended))
                            && !order.status.equals(getString(R.string.odr_modified))) {
                        continue;
                    }

                    // Inside this block matchedQty is already empty or not positive, so reduced,
                    // amended and modified orders always land in tab 1.
                    if (order.matchedQty == null || order.matchedQty.length() <= 0
                            || Integer.parseInt(order.matchedQty) <= 0) {
                        confirmedOrders.add(order);
                        continue;
                    }
                }

                addToGroups(order);
            }
        }

        // Example with pageSize 100 and totalCount 250: page 0 and page 1 each request the next
        // page; page 2 finds 250 not above 300 and publishes the results.
        int nextPage = pageNo + 1;
        if (totalCount > pageSize * nextPage) {
            loadOrders(nextPage);
            // Marks the run as in progress, so a page-0 request made during it is ignored.
            loading = true;
            return;
        }

        // Tabs 0 and 1 get plain lists; the matched tab takes groups instead, which are handed
        // over separately below.
        Map<Integer, List<OrderStatusModel>> ordersByTab = new HashMap<Integer, List<OrderStatusModel>>();
        ordersByTab.put(0, allOrders);
        ordersByTab.put(1, confirmedOrders);

        if (pagerAdapter != null) {
            // If the matched page's fragment already exists, it gets the groups at once and must
            // be an OrdersMatchedGroupFragment; the adapter also keeps them in matchedOrders.
            if (pagerAdapter.fragments.get(2) != null) {
                ((OrdersMatchedGroupFragment) pagerAdapter.fragments.get(2)).setGroups(matchedGroups);
            }
            pagerAdapter.matchedOrders = matchedGroups;

            pagerAdapter.setOrderStatusByTab(ordersByTab);
            pager.setCurrentItem(selectedTab);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // Ends the run, so the next page-0 load is accepted.
        loading = false;
    }

    /**
     * Acts only while attached. In streaming mode it resumes the existing refresh thread or starts
     * one; otherwise it pauses any thread and posts a one-off OrderStatusLoadTask to the UI
     * thread.
     */
    @Override
    public final void onPositionChanged(int position) {

        if (isAdded()) {

            if (userSession == null)
                userSession = AppPreferences.getInstance(activity);

            if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                if (refreshThread != null) {
                    refreshThread.unpause();
                } else {
                    refreshThread = new OrderStatusRefreshThread(this);
                    refreshThread.start();
                }
            } else {

                if (refreshThread != null) {
                    refreshThread.pause();
                }

                if (activity != null)
                    activity.runOnUiThread(new OrderStatusLoadTask(OrderStatusFragment.this));

            }
        }
    }

    /**
     * After detaching, sets the support Fragment's private mChildFragmentManager field to null
     * through reflection. A missing or inaccessible field is rethrown as a RuntimeException, so
     * the fragment crashes here if the library renames that field.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);

            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Showing the fragment reloads from page 0 and resumes streaming; hiding it only pauses the
     * thread and keeps it alive. Both branches require login data with accounts, and userSession
     * must already be set for the interval check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {

            if (LoginHtmlParser.getInstance(activity).getLoginData() != null
                    && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts()
                    != null
                    && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {

                isRefreshing = true;

                loadOrders(0);

                if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                    if(refreshThread != null)
                        refreshThread.unpause();
                }
            }
        } else {

            if (LoginHtmlParser.getInstance(activity).getLoginData() != null
                    && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts()
                    != null
                    && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {

                if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                    if(refreshThread != null)
                        refreshThread.pause();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        updateTabColors(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Set by onOrdersLoaded when it asks for another page, and cleared when the last page is
     * published.
     */
    boolean loading = false;

    // A reply (or failure) has come back: the reload that set isRefreshing (shown again, account
    // changed) is over, so the polling and manual refresh load again.
    static void hideLoading(OrderStatusFragment fragment) {
        fragment.isRefreshing = false;
    }
    /**
     * Records per request. The same value is the count sent, the step for the start offset, and
     * the basis of the more-pages test.
     */
    int pageSize = 100;
}
