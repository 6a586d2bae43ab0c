/*
 * Lists matched orders for one stock code in a table whose three header columns each toggle
 * between ascending and descending sorting. When built with a stock code (type 1), it loads every
 * page of order status from TradingApi itself, either once or through a RefreshThread in streaming
 * mode. It keeps only matched orders of that stock and narrows them further to one side when an
 * order type is given. Otherwise its list comes from setOrders or from a saved MODELLIST. Every
 * list change is sorted by the current sortMode before OrderStatusAdapter2, created on the first
 * refreshAdapter call, has its statuses field pointed at the shown list.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.OrderStatusAdapter2;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.html.model.AccountInfo;
import com.norvatra.activities.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderStatusListingFragment extends BaseFragment implements View.OnClickListener
{
    // UI
    private ListView listView;
    RelativeLayout loadingLayout;

    /**
     * Used for list ordering
     */
    private final int SORT_NONE = 1000; // none
    private final int SORT_QTY_ASC = 1001; // ascending
    private final int SORT_QTY_DESC = 1002; // descending
    private final int SORT_PENDING_ASC = 1003; // ascending
    private final int SORT_PENDING_DESC = 1004; // descending
    private final int SORT_AMOUNT_ASC = 1005; // ascending
    private final int SORT_AMOUNT_DESC = 1006; // descending

    /**
     * Direction values passed to the comparators; the sort helpers use only these two.
     */
    final int ORDER_ASC = 8888;
    private final int ORDER_DESC = 9999;

    /**
     * Starts at SORT_PENDING_DESC, so the first load is sorted with the time comparator in
     * descending order before any header is clicked.
     */
    private int sortMode = SORT_PENDING_DESC;

    private OrderStatusAdapter2 adapter;
    /**
     * The matched orders shown when no order type is set, and the source for filteredList
     * otherwise; onDestroyView replaces it with a new empty list.
     */
    ArrayList<OrderStatusModel> orders = new ArrayList<>();
    /**
     * Side-filtered list built by refreshAdapter. When orderType is set, this is the list the
     * adapter shows and the list that header clicks sort.
     */
    ArrayList<OrderStatusModel> filteredList;
    /**
     * Set to 1 by the stock-code newInstance, which turns on self-loading and the refresh thread;
     * 0 otherwise.
     */
    int type = 0;

    boolean loading = false;

    // A reply (or failure) has come back: the loading flag is cleared.
    static void hideLoading(OrderStatusListingFragment fragment) {
        fragment.loading = false;
    }
    /**
     * Records per request; for example, page 3 starts at record 300.
     */
    int pageSize = 100;

    private String stockCode, orderType;
    private RefreshThread refreshThread;

    public static OrderStatusListingFragment newInstance()
    {
        return new OrderStatusListingFragment();
    }

    /**
     * onCreateView reads these arguments back. ORDER_TYPE is compared against each order's side,
     * and TYPE 1 marks the self-loading mode.
     */
    public static OrderStatusListingFragment newInstance(String stockCode, String type)
    {
        OrderStatusListingFragment fragment = new OrderStatusListingFragment();
        Bundle args = new Bundle();
        args.putString("STOCK_CODE", stockCode);
        args.putString("ORDER_TYPE", type);
        args.putInt("TYPE", 1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps only orders of this fragment's stock code; with no stock code set, equals(null) is
     * false and nothing is kept.
     */
    private void addIfMatches(OrderStatusModel stat)
    {
        if(stat.stockCode.equals(stockCode)) {
            orders.add(stat);
        }
    }

    // Keeps the matched orders of one loaded page and requests the next page while more remain
    void onOrdersLoaded(List<OrderStatusModel> list, int totalCount, int pageNo)
    {
        if(pageNo == 0)
            orders.clear();

        // A null list ends the run without redrawing the list or hiding the loading layout.
        if(list != null) {
            for(int i = 0; i < list.size(); i++) {

                OrderStatusModel stat = list.get(i);
                // An order counts as matched when it is all-matched, partly matched, or has a
                // positive matchedQty; reduced, amended or modified orders count only with a
                // positive matchedQty. A non-numeric matchedQty throws NumberFormatException.
                if(stat.status.equals(getString(R.string.odr_all_matched))
                        || stat.status.contains(getString(R.string.odr_partial_matched))
                        || stat.matchedQty != null && stat.matchedQty.length() > 0 && Integer.parseInt(stat.matchedQty) > 0
                        || (stat.status.contains(getString(R.string.odr_reduced))
                        || stat.status.equals(getString(R.string.odr_amended))
                        || stat.status.equals(getString(R.string.odr_modified))) && stat.matchedQty != null && stat.matchedQty.length() > 0 && Integer.parseInt(stat.matchedQty) > 0) {
                    addIfMatches(stat);
                }
            }

            // More pages remain while pageSize × nextPage is below totalCount; for example, 100 ×
            // 3 = 300 < 320 asks for page 3. The list is redrawn once, after the last page.
            int nextPage = pageNo + 1;
            if(pageSize * nextPage < totalCount) {
                loadOrders(nextPage);
                return;
            }

            refreshAdapter();

            if(loadingLayout != null)
                loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts in place with OrderStatusTimeComparator in the given direction; a null list is
     * ignored.
     */
    private void sortList(List<OrderStatusModel> list, int order)
    {
        if(list != null) {
            OrderStatusTimeComparator status_cmp = new OrderStatusTimeComparator(this, order);
            Collections.sort(list, status_cmp);
        }
    }

    /**
     * Makes two in-place passes: first with OrderStatusCodeComparator in the given direction, then
     * with OrderStatusBuySellComparator. Collections.sort is stable, so the second pass is the
     * primary key and the first only orders entries that tie in it.
     */
    private void sortByQuantity(List<OrderStatusModel> list, int order)
    {
        if(list != null) {

            OrderStatusCodeComparator order_cmp = new OrderStatusCodeComparator(this, order);
            Collections.sort(list, order_cmp);

            OrderStatusBuySellComparator preSort_cmp = new OrderStatusBuySellComparator(this);
            Collections.sort(list, preSort_cmp);
        }
    }

    /**
     * Sorts in place with OrderStatusStatusComparator in the given direction; a null list is
     * ignored.
     */
    private void sortByAmount(List<OrderStatusModel> list, int order)
    {
        if(list != null) {

            OrderStatusStatusComparator status_cmp = new OrderStatusStatusComparator(this, order);
            Collections.sort(list, status_cmp);
        }
    }

    /**
     * Refreshes the list view data
     */
    final void refreshAdapter()
    {

        // Created once per view and reused by later calls. listView must already be bound, so this
        // can run only after onCreateView has found it.
        if(adapter == null) {
            adapter = new OrderStatusAdapter2(getActivity(), getActivity().getLayoutInflater());
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new OrderStatusItemClickListener(this));
        }

        if(orders == null)
            return;

        // With an order type, a new list holding only orders of that side is built, sorted and
        // shown; orders itself is left unsorted.
        if(orderType != null) {

            String currentType = orderType;

            List<OrderStatusModel> statuses = orders;
            ArrayList<OrderStatusModel> orderList = new ArrayList<OrderStatusModel>();

            for(int i=0;i<statuses.size();i++) {

                OrderStatusModel orderStat = statuses.get(i);
                if(orderStat.side.equals(currentType)) {
                    orderList.add(orderStat);
                }
            }

            filteredList = orderList;
            // SORT_NONE matches no branch, so the list keeps its current order.
            if (sortMode == SORT_QTY_ASC) {

                sortByQuantity(filteredList, ORDER_ASC);

            }
            else if (sortMode == SORT_QTY_DESC) {

                sortByQuantity(filteredList, ORDER_DESC);

            }
            else if (sortMode == SORT_AMOUNT_ASC) {

                sortByAmount(filteredList, ORDER_ASC);
            }
            else if (sortMode == SORT_AMOUNT_DESC) {

                sortByAmount(filteredList, ORDER_DESC);
            }
            else if (sortMode == SORT_PENDING_ASC) {

                sortList(filteredList, ORDER_ASC);
            }
            else if (sortMode == SORT_PENDING_DESC) {

                sortList(filteredList, ORDER_DESC);
            }

            adapter.statuses = filteredList;
            adapter.notifyDataSetChanged();

        } else {
            // Without an order type, orders is sorted in place and shown directly.
            if (sortMode == SORT_QTY_ASC) {

                sortByQuantity(orders, ORDER_ASC);

            }
            else if (sortMode == SORT_QTY_DESC) {

                sortByQuantity(orders, ORDER_DESC);

            }
            else if (sortMode == SORT_AMOUNT_ASC) {

                sortByAmount(orders, ORDER_ASC);
            }
            else if (sortMode == SORT_AMOUNT_DESC) {

                sortByAmount(orders, ORDER_DESC);
            }
            else if (sortMode == SORT_PENDING_ASC) {

                sortList(orders, ORDER_ASC);
            }
            else if (sortMode == SORT_PENDING_DESC) {

                sortList(orders, ORDER_DESC);
            }

            adapter.statuses = orders;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the given orders into this.orders, so later changes to the caller's list do not show,
     * and sorts them by sortMode. If the adapter exists, it shows this.orders without the side
     * filter that refreshAdapter applies. A null argument throws in addAll.
     */
    public final void setOrders(ArrayList<OrderStatusModel> orders)
    {
        if(this.orders.size() > 0)
            this.orders.clear();

        this.orders.addAll(orders);

        if(sortMode == SORT_QTY_ASC) {

            sortByQuantity(this.orders, ORDER_ASC);

        } else if(sortMode == SORT_QTY_DESC) {

            sortByQuantity(this.orders, ORDER_DESC);

        } else if (sortMode == SORT_AMOUNT_ASC) {

            sortByAmount(this.orders, ORDER_ASC);
        } else if(sortMode == SORT_AMOUNT_DESC) {

            sortByAmount(this.orders, ORDER_DESC);
        } else if(sortMode == SORT_PENDING_ASC) {

            sortList(this.orders, ORDER_ASC);
        }else if(sortMode == SORT_PENDING_DESC) {

            sortList(this.orders, ORDER_DESC);
        }

        if(adapter != null) {
            adapter.statuses = this.orders;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only attached type 1 fragments react. Streaming resumes the thread by clearing paused under
     * its lock and waking every thread waiting on that lock, or starts a new thread. Any other
     * interval pauses the thread and posts OrderStatusInitialLoadTask to the UI thread.
     */
    @Override
    public final void onPositionChanged(int position) {

        if(isAdded() && type == 1) {

            if(userSession == null)
                userSession = AppPreferences.getInstance(activity);

            if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                if (refreshThread != null) {
                    synchronized (refreshThread.lock) {
                        refreshThread.paused = false;
                        refreshThread.lock.notifyAll();
                    }
                } else {
                    refreshThread = new RefreshThread(OrderStatusListingFragment.this);
                    refreshThread.start();
                }
            }
            else {

                if(refreshThread != null) {
                    refreshThread.pause();
                }

                if (activity != null)
                    activity.runOnUiThread(new OrderStatusInitialLoadTask(OrderStatusListingFragment.this));
            }
        }
    }

    /**
     * Asks for records from pageSize × pageNo; for example, page 1 asks for records from 100,
     * count 100. The reply goes to OrderStatusListingCallback with the same pageNo. With no
     * selected account nothing is requested. Only page 0 shows the loading layout.
     */
    public final void loadOrders(int pageNo)
    {

        if(loadingLayout != null && pageNo == 0)
            loadingLayout.setVisibility(View.VISIBLE);

        if(userSession == null) {
            userSession = AppPreferences.getInstance(activity);
        }

        AccountInfo accountInfo = activity.getSelectedAccount();
        if (accountInfo != null) {
            TradingApi api = new TradingApi(activity, 1);

            int fromRec = pageSize * pageNo;
            api.loadOrderStatus(accountInfo, userSession.getUserId(), "" + fromRec, "" + pageSize,
                    new OrderStatusListingCallback(OrderStatusListingFragment.this, pageNo));
        }
    }

    /**
     * Empties orders in place and redraws. The adapter shows this same list when no order type is
     * set. An already empty list causes no redraw.
     */
    public final void clearOrders()
    {
        if(orders != null && orders.size() > 0) {
            orders.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A saved MODELLIST replaces whatever onCreateView took from the arguments, and passes through
     * setOrders so it is sorted.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null)
        {
            if (savedInstanceState.get("MODELLIST") != null)
            {
                ArrayList<OrderStatusModel> orders = savedInstanceState
                        .getParcelableArrayList("MODELLIST");

                setOrders(orders);
            }
        }
    }

    /*
     * Called when head of the table is clicked, we will set the sort mode for orders
     * and then sort and refresh the adapter's data
     */
    @Override
    public void onClick(View v)
    {
        List<OrderStatusModel> list;
        int id = v.getId();

        // Each header owns one column. A click from any other mode sorts that column ascending, a
        // click while ascending sorts it descending, and the next click returns to ascending. For
        // example, header1 from SORT_PENDING_DESC gives SORT_QTY_ASC, then SORT_QTY_DESC, then
        // SORT_QTY_ASC.
        switch (id)
        {
            case R.id.header1:
                if (sortMode == SORT_NONE || sortMode == SORT_QTY_DESC || sortMode == SORT_PENDING_ASC ||
                        sortMode == SORT_PENDING_DESC || sortMode == SORT_AMOUNT_ASC || sortMode == SORT_AMOUNT_DESC) {
                    sortMode = SORT_QTY_ASC;

                    // The sorted list is the one the adapter shows, so notifyDataSetChanged is
                    // enough to redraw it.
                    list = orderType != null ? filteredList : orders;
                    sortByQuantity(list, ORDER_ASC);
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else if(sortMode == SORT_QTY_ASC) {
                    sortMode = SORT_QTY_DESC;

                    list = orderType != null ? filteredList : orders;
                    sortByQuantity(list, ORDER_DESC);
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
                break;

            case R.id.header2:
                if (sortMode == SORT_NONE || sortMode == SORT_QTY_ASC  || sortMode == SORT_QTY_DESC ||
                        sortMode == SORT_PENDING_DESC || sortMode == SORT_PENDING_ASC || sortMode == SORT_AMOUNT_DESC) {

                    sortMode = SORT_AMOUNT_ASC;
                    list = orderType != null ? filteredList : orders;
                    sortByAmount(list, ORDER_ASC);
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else if(sortMode == SORT_AMOUNT_ASC) {

                    sortMode = SORT_AMOUNT_DESC;
                    list = orderType != null ? filteredList : orders;
                    sortByAmount(list, ORDER_DESC);
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
                break;

            case R.id.header3:
                if (sortMode == SORT_NONE || sortMode == SORT_AMOUNT_ASC || sortMode == SORT_AMOUNT_DESC ||
                        sortMode == SORT_QTY_ASC || sortMode == SORT_QTY_DESC || sortMode == SORT_PENDING_DESC)
                {
                    sortMode = SORT_PENDING_ASC;

                    list = orderType != null ? filteredList : orders;
                    sortList(list, ORDER_ASC);
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else if (sortMode == SORT_PENDING_ASC)
                {
                    sortMode = SORT_PENDING_DESC;

                    list = orderType != null ? filteredList : orders;
                    sortList(list, ORDER_DESC);
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
                break;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_order_status_listing, container, false);

        listView = (ListView) view.findViewById(R.id.view_order_list_view);

        // Arguments set the mode: STOCK_CODE and ORDER_TYPE are filters, TYPE 1 turns on
        // self-loading, and a MODELLIST argument replaces the orders list object.
        if(getArguments() != null) {

            if (getArguments().get("STOCK_CODE") != null)
                stockCode = getArguments().getString("STOCK_CODE");

            if (getArguments().get("ORDER_TYPE") != null)
                orderType = getArguments().getString("ORDER_TYPE");

            if(getArguments().get("TYPE") != null)
                type = getArguments().getInt("TYPE");

            if (getArguments().get("MODELLIST") != null) {
                orders = getArguments().getParcelableArrayList("MODELLIST");
            }
        }

        RelativeLayout header1 = (RelativeLayout) view.findViewById(R.id.header1);
        RelativeLayout header2 = (RelativeLayout) view.findViewById(R.id.header2);
        RelativeLayout header3 = (RelativeLayout) view.findViewById(R.id.header3);
        TextView qty = (TextView) view.findViewById(R.id.view_order_header_qty_label);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);

        // Type 0 only sets the quantity label. Type 1 starts loading when the login data holds at
        // least one account: through the refresh thread in streaming mode, or with one load
        // otherwise. userSession must already be set for the interval check.
        if (type == 0) {
            qty.setText(getString(R.string.quantity));

        } else {

            if (LoginHtmlParser.getInstance(activity).getLoginData() != null
                    && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts()
                    != null
                    && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {

                if (userSession.getIntervals().equals(getString(R.string.streaming)))
                {
                    if (refreshThread == null) {
                        refreshThread = new RefreshThread(this);
                        refreshThread.start();
                    }
                }

                else {
                    loadOrders(0);
                }
            }
        }

        header1.setOnClickListener(this);
        header2.setOnClickListener(this);
        header3.setOnClickListener(this);

        // Creates the adapter before any load returns; at this point it shows whatever orders
        // already holds, sorted by sortMode.
        refreshAdapter();

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Only type 1 runs a refresh thread. Whatever the interval is now, it is paused, interrupted
        // and dropped, so the next onCreateView starts a new one.
        if (refreshThread != null) {
            refreshThread.pause();
            refreshThread.interrupt();
            refreshThread = null;
        }

        adapter = null;
        orders = new ArrayList<>();
        listView.setAdapter(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment also hides a visible loading layout; showing it changes nothing
        // here.
        if(hidden) {
            if(loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /*
    * To save our model data on rotation, pause or quit
    */

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the current orders for onActivityCreated to restore; putParcelableArrayList
        // requires OrderStatusModel to be Parcelable.
        outState.putParcelableArrayList("MODELLIST", orders);
    }

}
