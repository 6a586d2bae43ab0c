/*
 * Shows a pull-to-refresh list of news for one stock code. newInstance stores the code in the
 * arguments, and onCreateView reads it back, wires click and refresh listener objects that hold
 * this fragment, and starts loadNews. The reply reaches a PortfolioNewsCallback built with this
 * instance, and refreshNewsList then puts newsItems into the adapter. resetPaging clears the
 * paging fields, markNoMoreData raises dataLoaded, and getNewsDetailUrl turns a tapped row into an
 * address chosen by newsKey.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.NewsAdapter;
import com.norvatra.activities.api.ApiSettings;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.PullListView;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;

public class PortfolioNewsFragment extends BaseFragment{
    ArrayList<DataRecord> newsItems;
    PullListView newsList;
    ProgressBar progressBar;
    NewsAdapter adapter;
    /**
     * Selects one of the three detail paths in getNewsDetailUrl; onCreateView sets it to the bursa
     * key string, and it is written to the saved state bundle.
     */
    String newsKey;
    /**
     * Paging state: resetPaging returns offset, currentPage and dataLoaded to 0, 1 and false
     * together.
     */
    int offset;
    boolean dataLoaded, loadPending;
    public String stockCode;
    int currentPage = 1;
    TextView noDataLabel;

    public static PortfolioNewsFragment newInstance(String stkCode) {
        PortfolioNewsFragment fragment = new PortfolioNewsFragment();
        Bundle args = new Bundle();
        args.putString("STOCK_CODE", stkCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onPositionChanged(int position) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stk_news, container, false);
        if (getArguments() != null) {
            stockCode = getArguments().getString("STOCK_CODE");
        }

        newsList = (PullListView) view.findViewById(R.id.newsList);
        noDataLabel = (TextView) view.findViewById(R.id.no_data_lbl);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        adapter = new NewsAdapter(activity);
        newsKey = getString(R.string.bursa_key_item);

        newsList.setOnItemClickListener(new NewsItemClickListener(this));
        newsList.setOnRefreshListener(new NewsRefreshListener(this));

        loadNews();
        return view;
    }

    final void loadNews() {
        // A new TradingApi, with 0 as its second argument, is built for each request; the result
        // comes back only through the callback holding this fragment.
        new TradingApi(activity, 0).loadStockNews(newsKey, stockCode, new PortfolioNewsCallback(this));
    }

    // Builds the detail page address for the news item at the given list position
    String getNewsDetailUrl(int position) {
        // The id is read from the adapter row at position under the key_id string. For example, id
        // 42 with newsKey equal to the research key gives ApiSettings.baseUrl, then the research
        // path, then 42 and the theme=3 suffix. A key outside the three known ones returns an
        // empty string.
        String newsId = ((DataRecord) adapter.getItem(position)).getString(getString(R.string.key_id));
        String path;
        if (newsKey.equals(getString(R.string.bursa_key_item))) {
            path = "masanews.net/mobile/getMasaNewsDetail.aspx?id=";
        } else if (newsKey.equals(getString(R.string.dj_key_item))) {
            path = "djnewsmobile/getDjNewsDetail.aspx?id=";
        } else if (newsKey.equals(getString(R.string.research_key_item))) {
            path = "ResearchMobile/getResearchDetail.aspx?id=";
        } else {
            return "";
        }
        return ApiSettings.baseUrl + path + newsId + "&theme=3";
    }

    void refreshNewsList() {
        // Null or empty results leave the adapter and list as they were, so the earlier items stay
        // on screen.
        if (newsItems != null && newsItems.size() > 0) {
            if (adapter != null) {
                adapter.items = newsItems;
                adapter.notifyDataSetChanged();
                // The scroll task is posted so that it runs after the list has handled the data
                // change.
                newsList.post(new NewsScrollTask(this));
            }
            newsList.setAdapter(adapter);
        }
    }

    // Back to the first page, so the next load starts the list again.
    final void resetPaging() {
        currentPage = 1;
        offset = 0;
        dataLoaded = false;
    }

    final void hideNoData() {
        if (noDataLabel != null) {
            noDataLabel.setVisibility(View.GONE);
        }
    }

    // Called from the parsing thread when a page comes back short: there is nothing more to load.
    final void markNoMoreData() {
        dataLoaded = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With both references dropped, refreshNewsList does nothing until a new load fills
        // newsItems, and the list no longer holds the adapter.
        newsItems = null;
        adapter = null;
        newsList.setAdapter(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("NEWS_KEY", newsKey);
        outState.putString("STOCK_CODE", stockCode);
    }
}
