/*
 * Loads the user's stock volume list from the trading API and shows it in a list with an "add"
 * row. loadStockVolumes empties the shared stocks list and enqueues a request keyed by the stored
 * user id, with a VolumeResponseListener as the callback. The static displayStocks helper takes
 * the fragment, appends the placeholder row when there is room, and then binds or refreshes the
 * adapter. onCreateView must assign settings before the load, because the load reads the user id
 * from it.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.StockVolListAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AppPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StockVolumeFragment extends BaseFragment {

    StockVolListAdapter stockAdapter;
    List<DataRecord> stocks;
    AppPreferences settings;
    ListView stockListView;
    boolean editable = false;
    ConfirmationDialog headerView;
    OptionListDialog footerView;
    DataRecord selectedItem;
    private long lastRefreshTime = 0;
    private RelativeLayout loadingLayout;

    /**
     * The stocks list is kept and emptied rather than replaced, so an adapter that already holds
     * it keeps the same instance.
     */
    final void loadStockVolumes()
    {
        if(stocks == null)
            stocks = new ArrayList<DataRecord>();

        if(stocks.size() > 0)
            stocks.clear();

        TradingApi api = new TradingApi(activity, 1);
        VolumeResponseListener listener = new VolumeResponseListener(this);
        String userId = settings.getUserId();
        // The callback is set before enqueue so the listener is in place when the request is
        // handed to the API.
        api.callback = listener;
        api.enqueue(api.apiService.requestStockVolList(userId));
    }

    // Appends an "add" placeholder row when fewer than five entries exist, then shows the list
    static void displayStocks(StockVolumeFragment fragment)
    {
        // Four records give five rows, the last one being the add row. Five or more records get no
        // add row.
        if(fragment.stocks.size() < 5)
        {
            DataRecord addRow = new DataRecord();
            addRow.put("type", "add");
            fragment.stocks.add(addRow);
        }

        // The first call creates the adapter, copies editable into selectable, attaches it and
        // returns. Later calls reuse the adapter, reassign its list and call notifyDataSetChanged.
        // editable is read only at creation.
        if(fragment.stockAdapter == null)
        {
            fragment.stockAdapter = new StockVolListAdapter(fragment.activity, LayoutInflater.from(fragment.activity), fragment.stocks);
            fragment.stockAdapter.selectable = fragment.editable;
            fragment.stockListView.setAdapter(fragment.stockAdapter);
            return;
        }

        StockVolListAdapter adapter = fragment.stockAdapter;
        adapter.stocks = fragment.stocks;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPositionChanged(int position) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_stock_volume, container, false);

        settings = AppPreferences.getInstance(activity);
        stockListView = (ListView) view.findViewById(R.id.stock_vol_list);
        loadingLayout = (RelativeLayout)view.findViewById(R.id.loadingLayout);

        // The request is queued before the item listeners are attached.
        loadStockVolumes();

        stockListView.setOnItemClickListener(new VolumeItemClickListener(this));
        stockListView.setOnItemLongClickListener(new VolumeItemLongClickListener(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Reflection nulls the support Fragment's private child fragment manager field on
            // detach. If the field is missing or not accessible, the checked exception is rethrown
            // unchecked and detach fails.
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

        isAdded();
    }
}
