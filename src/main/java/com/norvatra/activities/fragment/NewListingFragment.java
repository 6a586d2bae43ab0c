/*
 * Shows a pull-to-refresh list of news items for the source chosen by newsKey, and builds the
 * detail address for a tapped item. onCreateView restores the key, wires the click and refresh
 * listeners, and starts loadNews, whose callback receives this fragment. showNews then puts
 * newsItems into the adapter and attaches the adapter to the list. Static helpers let those
 * listener and callback objects read and reset the fragment's paging state. The key survives
 * recreation through the saved instance state.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.StockNewsAdapter;
import com.norvatra.activities.api.ApiSettings;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.PullListView;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;

public class NewListingFragment extends BaseFragment {
    TextView noDataLabel;
    public String newsKey = "";
    int nextPage = 1;

    boolean loading;
    int pageIndex;
    ArrayList<DataRecord> newsItems;
    StockNewsAdapter newsAdapter;
    PullListView newsList;
    ProgressBar progressBar;

    public static NewListingFragment newInstance() {
        return new NewListingFragment();
    }

    /**
     * Chooses a path by comparing newsKey with three string resources, then appends the item id
     * and a theme parameter to ApiSettings.baseUrl. A key that matches none of them returns an
     * empty string, which NewsDetailFragment treats as nothing to load.
     */
    static String buildDetailUrl(NewListingFragment fragment, int position) {
        String id = ((DataRecord) fragment.newsAdapter.getItem(position)).getString(fragment.getString(R.string.key_id));
        String path;
        if (fragment.newsKey.equals(fragment.getString(R.string.bursa_key_item))) {
            path = "masanews.net/mobile/getMasaNewsDetail.aspx?id=";
        } else if (fragment.newsKey.equals(fragment.getString(R.string.dj_key_item))) {
            path = "djnewsmobile/getDjNewsDetail.aspx?id=";
        } else if (fragment.newsKey.equals(fragment.getString(R.string.research_key_item))) {
            path = "ResearchMobile/getResearchDetail.aspx?id=";
        } else {
            return "";
        }
        return ApiSettings.baseUrl + path + id + "&theme=3";
    }

    static void showNews(NewListingFragment fragment) {
        // A null or empty list changes nothing, so an empty response leaves the previous items on
        // screen.
        if (fragment.newsItems != null && fragment.newsItems.size() > 0) {
            if (fragment.newsAdapter != null) {
                fragment.newsAdapter.newsItems = fragment.newsItems;
                fragment.newsAdapter.notifyDataSetChanged();
                // The scroll is posted so that it runs after the list has handled the data change.
                fragment.newsList.post(new NewListingScrollRunnable(fragment));
            }
            if (fragment.newsList != null) {
                fragment.newsList.setAdapter(fragment.newsAdapter);
            }
        }
    }

    /**
     * Both reset helpers return the value they just stored, so a caller can reset the state and
     * use the value in one expression.
     */
    static int resetNextPage(NewListingFragment fragment) {
        fragment.nextPage = 1;
        return 1;
    }

    static int resetPageIndex(NewListingFragment fragment) {
        fragment.pageIndex = 0;
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_listing, container, false);
        if (savedInstanceState != null) {
            // A saved key replaces the field's default; with no saved key, the current value is
            // kept.
            newsKey = savedInstanceState.getString("NEWS_KEY", newsKey);
        }
        noDataLabel = (TextView) view.findViewById(R.id.no_data_lbl);
        newsList = (PullListView) view.findViewById(R.id.newsList);
        newsAdapter = new StockNewsAdapter(this.activity);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        newsList.setOnItemClickListener(new NewListingItemClickListener(this));
        newsList.setOnRefreshListener(new NewListingRefreshListener(this));
        loadNews();
        return view;
    }

    final void loadNews() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The spinner is shown before the request, and the result arrives through
        // NewListingCallback, which holds this fragment.
        new TradingApi(activity, 0).loadNews(newsKey, new NewListingCallback(this));
    }

    @Override
    public final void onPositionChanged(int position) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("NEWS_KEY", newsKey);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paging goes back to page 1 and index 0, the same values the reset helpers set, so the
        // next view starts from the first page.
        newsItems = null;
        newsAdapter = null;
        newsList.setAdapter(null);
        nextPage = 1;
        pageIndex = 0;
    }
}
