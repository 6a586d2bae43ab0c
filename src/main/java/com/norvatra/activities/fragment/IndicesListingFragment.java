/*
 * Lists market indices in a ListView backed by an IndicesListAdapter. The adapter's quotes are the
 * activity streamManager's visible items, and refreshList and onCreateView re-point that list and
 * notify the adapter. Row clicks go to IndicesListingItemClickListener.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.IndicesListAdapter;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;

public class IndicesListingFragment
        extends BaseFragment {
    IndicesListAdapter adapter;
    private ArrayList<DataRecord> indexList;
    private ListView listView;

    public static IndicesListingFragment newInstance() {
        return new IndicesListingFragment();
    }

    @Override
    public final void onPositionChanged(int pos) {
    }


    /**
     * Does nothing until onCreateView has built the adapter or after onDestroyView has cleared it.
     */
    public final void refreshList() {
        if ((isAdded()) &&
                (this.adapter != null) &&
                (this.activity.streamManager != null)) {
            this.indexList = this.activity.streamManager.getVisibleItems();
            this.adapter.quotes = this.indexList;
            this.adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indices_listing, container, false);
        this.listView = ((ListView) rootView.findViewById(R.id.indicesListingView));
        this.listView.setOnItemClickListener(new IndicesListingItemClickListener(this));
        if ((isAdded()) &&
                (this.activity.streamManager != null)) {
            ArrayList<DataRecord> quotes = this.activity.streamManager.getVisibleItems();
            this.indexList = this.activity.streamManager.getVisibleItems();
            // onDestroyView clears adapter, so each new view normally gets a fresh adapter; the
            // else branch reuses one that is still alive.
            if (this.adapter == null) {
                this.adapter = new IndicesListAdapter(this.activity, this.activity.getLayoutInflater(), this.indexList);
                this.listView.setAdapter(this.adapter);
            } else {
                this.adapter.quotes = this.indexList;
                this.adapter.notifyDataSetChanged();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached from the list, and activity is cleared, so later calls depend on
        // isAdded and the adapter null check in refreshList.
        this.indexList = null;
        this.adapter = null;
        this.listView.setAdapter(null);
        this.activity = null;
        this.userSession = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Only this reference is dropped; the adapter keeps its own quotes list until
            // refreshList replaces it.
            this.indexList = null;
        }
    }
}
