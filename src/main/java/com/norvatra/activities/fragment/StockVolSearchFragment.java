/*
 * Sends a symbol search over the shared socket and renders the reply as a sorted result list.
 * search() builds the request from the query, sends it through the SocketManager singleton, then
 * shows the progress layout and hides the list. showResults() is then called with the reply
 * record. It hides the progress, and either shows the no-result text or rebuilds the result rows
 * and binds them to a reused adapter. The views are bound in onCreateView, and showResults
 * dereferences them without checks, so it needs that to have run first.
 */
package com.norvatra.activities.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.StockVolSearchAdapter;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockVolSearchFragment extends BaseFragment {

    public RelativeLayout searchProgress;
    public ListView resultListView;
    List<StockInfo> results;
    StockSelectListener searchHelper;
    private AppPreferences settings;
    private TextView noResultView;

    private StockVolSearchAdapter resultAdapter;
    private boolean pendingFlag = false;
    private long lastRequestTime = 0;

    public static StockVolSearchFragment newInstance() {
        return new StockVolSearchFragment();
    }

    @Override
    public final void onPositionChanged(int position) {

    }

    /**
     * The query is trimmed and upper-cased before MessageBuilder wraps it, so " abc " is sent as
     * "ABC". The null checks let a search go out before the view exists, and the request is sent
     * either way.
     */
    public final void search(String data) {

        String jsonData = MessageBuilder.buildAuthRequest(data.trim().toUpperCase());
        SocketManager.getInstance(activity).send(jsonData);

        if(searchProgress != null)
            searchProgress.setVisibility(View.VISIBLE);

        if(resultListView != null)
            resultListView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.search_dialog, container, false);

        settings = AppPreferences.getInstance(activity);
        resultListView = (ListView) view.findViewById(R.id.resultList);
        searchProgress = (RelativeLayout)view.findViewById(R.id.searchProgress);
        noResultView = (TextView) view.findViewById(R.id.noResultFound);

        resultListView.setVisibility(View.GONE);
        searchProgress.setVisibility(View.GONE);

        return view;
    }

    public final void showResults(DataRecord data)
    {
        searchProgress.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);

        // A count of zero under key "229" shows the no-result text and returns before any list is
        // read, so the previous rows and adapter stay untouched. The cast expects an Integer value
        // under that key.
        if((Integer)data.get("229") == 0)
        {
            resultListView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            resultListView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        }

        // The five lists are read in parallel by index, and the symbols list sets the row count,
        // so every other list must be at least as long. Symbol and name are cast and must already
        // be Strings, while the other three go through String.valueOf and accept any value.
        List symbols = (List) data.get("2");
        List names = (List) data.get("3");
        List companies = (List) data.get("6");
        List exchanges = (List) data.get("1");
        List strikeprices = (List) data.get("250");

        // The results list is created once and then cleared rather than replaced, so the adapter
        // built on the first reply keeps holding the same instance.
        if(results == null)
            results = new ArrayList<StockInfo>();

        if(results.size() > 0)
            results.clear();

        for(int i=0 ; i<symbols.size() ; i ++)
        {
            String symbolId, symbolName, companyName, exchange, strikeprice;
            symbolId = (String)symbols.get(i);
            symbolName = (String)names.get(i);
            companyName = String.valueOf(companies.get(i));
            exchange = String.valueOf(exchanges.get(i));
            strikeprice = String.valueOf(strikeprices.get(i));

            // The mapping is positional: the company goes into boardCode, the exchange into
            // stockIndex, and the strike price into suspendCode.
            StockInfo stockInfo = new StockInfo();
            stockInfo.boardCode = companyName;
            stockInfo.stockIndex = exchange;
            stockInfo.code = symbolId;
            stockInfo.name = symbolName;
            stockInfo.suspendCode = strikeprice;
            results.add(stockInfo);
        }

        if(results != null && results.size() > 0)
            Collections.sort(results, new StockNameComparator(this));

        // The adapter is built on the first reply only; later replies just point its stocks at the
        // refilled list. setAdapter is called every time so the list view rebinds to the new
        // contents.
        if (resultAdapter == null)
            resultAdapter = new StockVolSearchAdapter(getContext(), (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), results);
        else {
            resultAdapter.stocks = results;
        }

        resultListView.setAdapter(resultAdapter);

        // A new click listener bound to this fragment is attached to the adapter on every reply.
        VolSearchItemClickListener listener = new VolSearchItemClickListener(this);
        resultAdapter.listener = listener;
    }
}
