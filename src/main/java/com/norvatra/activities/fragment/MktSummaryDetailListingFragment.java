/*
 * Lists stocks for one market summary tab and lets the user add a stock to a favourite group. A
 * result record arrives through showResult, possibly before the view exists; it is stored and
 * turned into rows either at once or in the next onCreateView. Static helpers take the fragment as
 * a parameter and issue TradingApi calls to load groups, create a group, and add the stock held in
 * query, each with a callback object that receives the fragment. showGroupDialog builds a radio
 * list from the loaded groups. onDestroyView clears the cached data and dismisses any open dialog.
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
import com.norvatra.activities.adapter.MarketDetailAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioListDialog;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.StockGroupRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MktSummaryDetailListingFragment extends BaseFragment {
    private TextView noDataLabel;
    private RecyclerView recyclerView;
    private MarketDetailAdapter listAdapter;
    /**
     * This holds the last record passed to showResult, kept so that a view created later can still
     * display it.
     */
    private DataRecord lastResult;
    ArrayList<DataRecord> rows;
    private ProgressBar progressBar;
    RelativeLayout searchProgressLayout;
    /**
     * This is sent as the stock argument when requestAddToGroup adds to a group.
     */
    String query;
    /**
     * This becomes true once a non-null result has been seen.
     */
    private boolean dataLoaded = false;
    StockGroupRepository selectedStock;
    List<Map<String, String>> favouriteGroups;
    /**
     * The value is passed to the adapter when it is created, so it must be set before onCreateView
     * runs.
     */
    public boolean selectable;

    RadioListDialog groupDialog;
    GroupNameDialog searchDialog;

    public static MktSummaryDetailListingFragment newInstance() {
        MktSummaryDetailListingFragment mymarketFragmentList = new MktSummaryDetailListingFragment();
        return mymarketFragmentList;
    }

    static void requestFavouriteGroups(MktSummaryDetailListingFragment fragment) {
        // The progress layout is shown before the asynchronous load starts; the result arrives
        // through DetailListingCallback, which holds this fragment.
        fragment.searchProgressLayout.setVisibility(View.VISIBLE);
        new TradingApi(fragment.activity, 1).loadFavGroups(new DetailListingCallback(fragment));
    }

    static void requestCreateGroup(MktSummaryDetailListingFragment fragment, String groupName) {
        // The argument 0 matches View.VISIBLE. This requires searchDialog to exist already.
        fragment.searchDialog.setLoadingVisibility(0);
        new TradingApi(fragment.activity, 1).createFavGroup(new RefreshCallback(fragment), groupName);
    }

    static void requestAddToGroup(MktSummaryDetailListingFragment fragment, String groupId) {
        fragment.groupDialog.setLoadingVisibility(0);
        new TradingApi(fragment.activity, 1).updateFavStock(new FavAddCallback(fragment), groupId, fragment.query, "a");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mktsummary_detail_listing, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.market_stocks_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        noDataLabel = (TextView) view.findViewById(R.id.no_data_lbl);
        searchProgressLayout = (RelativeLayout) view.findViewById(R.id.searchProgress);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new MarketDetailAdapter(activity, selectable);
        // With no result yet, the spinner is hidden and the no-data label shown; the lastResult
        // branch below overrides this when a result arrived early.
        if (!dataLoaded) {
            progressBar.setVisibility(View.GONE);
            noDataLabel.setVisibility(View.VISIBLE);
        }
        this.listAdapter.listener = new DetailListingClickListener(this);
        // A result delivered while no view existed is rendered here, after the adapter and its
        // click listener are in place.
        if (lastResult != null) {
            dataLoaded = true;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                noDataLabel.setVisibility(View.GONE);
            }
            populateList();
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            noDataLabel.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Builds one row per entry of the list under key "3", taking the same index from the lists
     * under "1", "2", "6" and "160"; those four lists must be present and at least as long as the
     * first. Each value becomes text through String.valueOf, so a null entry turns into "null". A
     * missing or empty "3" list leaves the adapter unattached and shows the no-data label.
     */
    private void populateList() {
        rows = new ArrayList<>();
        ArrayList<?> CC = (ArrayList<?>) lastResult.get("3");
        ArrayList<?> BU = (ArrayList<?>) lastResult.get("1");
        ArrayList<?> SU = (ArrayList<?>) lastResult.get("2");
        ArrayList<?> BP = (ArrayList<?>) lastResult.get("6");
        ArrayList<?> LA = (ArrayList<?>) lastResult.get("160");
        if (CC != null && CC.size() > 0) {
            for (int i = 0; i < CC.size(); i++) {
                DataRecord values = new DataRecord();
                values.put("3", String.valueOf(CC.get(i)));
                values.put("1", String.valueOf(BU.get(i)));
                values.put("2", String.valueOf(SU.get(i)));
                values.put("6", String.valueOf(BP.get(i)));
                values.put("160", String.valueOf(LA.get(i)));
                rows.add(values);
            }
            listAdapter.items = rows;
            recyclerView.setAdapter(listAdapter);
        } else {
            noDataLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any dialog still open is dismissed before the new one replaces it. Each group becomes a
     * triple of name, id and "0". When favouriteGroups is null, the dialog opens with an empty
     * list and no new-group entry.
     */
    static void showGroupDialog(MktSummaryDetailListingFragment fragment) {
        if (fragment.groupDialog != null && fragment.groupDialog.isShowing()) {
            fragment.groupDialog.dismiss();
        }
        List groups = new ArrayList<>();
        if (fragment.favouriteGroups != null) {
            for (int i = 0; i < fragment.favouriteGroups.size(); i++) {
                Map<String, String> group = fragment.favouriteGroups.get(i);
                groups.add(new String[]{group.get("Name"), group.get("ID"), "0"});
            }
            // offer a "new group" entry while fewer than 10 entries are listed
            if (groups.size() < 10) {
                // The id "-1" sets this entry apart from the real group ids. For example, with 9
                // groups it becomes the tenth row.
                groups.add(new String[]{fragment.getString(R.string.add_new_fav_group), "-1", "0"});
            }
        }
        fragment.groupDialog = new RadioListDialog(fragment.activity, groups, new GroupSelectionListener(fragment));
        fragment.groupDialog.show();
    }

    @Override
    public final void onPositionChanged(int position) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached data goes with the view, so a recreated view starts in the no-data state
        // until showResult is called again.
        if (lastResult != null) {
            lastResult = null;
        }
        if (rows != null) {
            rows = null;
        }
        if (listAdapter != null) {
            listAdapter = null;
        }
        if (selectedStock != null) {
            selectedStock = null;
        }
        if (favouriteGroups != null) {
            favouriteGroups = null;
        }
        // The recycler view is still referenced here, so its adapter is detached to stop it
        // holding the old rows.
        recyclerView.setAdapter(null);
        activity = null;
        userSession = null;
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        if (groupDialog != null && groupDialog.isShowing()) {
            groupDialog.dismiss();
        }
    }

    /**
     * Accepts a null result, which shows the no-data state. Rows are built only when the fragment
     * is added and the adapter exists; otherwise the record waits in lastResult for onCreateView.
     */
    public final void showResult(DataRecord result) {
        lastResult = result;
        if (result != null) {
            dataLoaded = true;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (noDataLabel != null) {
                noDataLabel.setVisibility(View.GONE);
            }
            if (this.isAdded() && listAdapter != null)
                populateList();
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (noDataLabel != null)
                noDataLabel.setVisibility(View.VISIBLE);
        }
    }
}
