/*
 * Lists trading ideas. onCreateView binds the views and starts a TradingApi request whose result
 * goes to ListingResponseHandler with this fragment. showTradingIdeas then records a status
 * through userSession for each order held by LoginHtmlParser. It binds a new adapter over items
 * and marks read every item whose id has a stored status of "1".
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.TradingIdeaListAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.api.parser.data.KeyValue;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;

public class TradingIdeaListingFragment extends BaseFragment {


    ListView listView;
    TextView noDataLabel;
    ProgressBar progressBar;

    TradingIdeaListAdapter adapter;

    /**
     * Backing list handed to each new adapter. onDestroyView sets it to null.
     */
    ArrayList<DataRecord> items = new ArrayList<DataRecord>();

    /**
     * Stores every listed idea with status "0", shows the items in the list
     * and marks those whose stored status is "1".
     */
    void showTradingIdeas() {
        // Every listed idea is passed to saveTradingIdea with value "0" on each call.
        for (DataRecord record : LoginHtmlParser.getInstance(activity).orders) {
            KeyValue status = new KeyValue();
            status.key = record.getString("id");
            status.value = "0";
            userSession.saveTradingIdea(status);
        }
        // A new adapter is built on every call, so read marks come only from the stored statuses
        // checked below.
        adapter = new TradingIdeaListAdapter(activity, activity.getLayoutInflater(), items);
        listView.setAdapter(adapter);
        // Compares every item with every stored status and marks an item read when the ids match
        // and the status is "1". getTradingIdeaList is called again on each inner iteration.
        if (userSession.getTradingIdeaList().size() > 0) {
            // Items are matched by their "id" string, which must be non-null because equals is
            // called on it.
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < userSession.getTradingIdeaList().size(); j++) {
                    KeyValue status = (KeyValue) userSession.getTradingIdeaList().get(j);
                    if (items.get(i).getString("id").equals(status.key) && status.value.equals("1")) {
                        adapter.markRead(i);
                    }
                }
            }
        }
    }

    @Override
    public final void onPositionChanged(int newPosition) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_td_listing,
                container, false);
        noDataLabel = (TextView) view.findViewById(R.id.no_data_lbl);
        listView = (ListView) view.findViewById(R.id.newsList);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Item clicks go to IdeaItemClickListener with this fragment.
        listView.setOnItemClickListener(new IdeaItemClickListener(this));

        // The request starts each time the view is created, so every new view triggers a fresh
        // load.
        new TradingApi(activity,1).loadTradingIdeas(new ListingResponseHandler(this));

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list and adapter are released together with the view.
        items = null;
        adapter = null;
        listView.setAdapter(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
