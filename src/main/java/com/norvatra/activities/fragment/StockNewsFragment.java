/*
 * Shows the news list for one stock. newInstance stores the stock code in the arguments, and
 * onCreateView reads it back, starts a load through TradingApi with a NewsApiCallback bound to
 * this fragment, then wires the pull list's adapter and click and refresh listeners. The static
 * helpers take the fragment as a parameter and work on its package-level fields: showNews pushes
 * newsItems into the adapter, getNewsDetailUrl builds an item's link from newsType, and resetPage
 * and resetOffset rewind paging.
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

public class StockNewsFragment extends BaseFragment {

    /**
     * After showNews runs, the adapter holds this same list object, so changes to one are seen
     * through the other.
     */
    ArrayList<DataRecord> newsItems = new ArrayList<DataRecord>();
    NewsAdapter adapter;
    PullListView newsList;
    int offset;
    /**
     * Paging starts at 1 and resetPage restores that value, while offset starts at 0 and
     * resetOffset restores that.
     */
    int page = 1;
    ProgressBar progressBar;
    String newsType = null;
    boolean loading;
    TextView noDataLabel;

    private String stockCode;

    // Builds the detail page URL of the news item at the given position
    static String getNewsDetailUrl(StockNewsFragment fragment, int position)
    {
        // The id is read from the adapter's current items, so position indexes what is displayed;
        // newsType must be non-null because equals is called on it.
        String id = ((DataRecord) fragment.adapter.getItem(position)).getString(fragment.getString(R.string.key_id));
        StringBuilder builder;
        String path;
        if (fragment.newsType.equals(fragment.getString(R.string.bursa_key_item)))
        {
            builder = new StringBuilder();
            builder.append(ApiSettings.baseUrl);
            path = "masanews.net/mobile/getMasaNewsDetail.aspx?id=";
        }
        else if (fragment.newsType.equals(fragment.getString(R.string.dj_key_item)))
        {
            builder = new StringBuilder();
            builder.append(ApiSettings.baseUrl);
            path = "djnewsmobile/getDjNewsDetail.aspx?id=";
        }
        else
        {
            // Any type other than the three known ones yields an empty string instead of a URL.
            if (!fragment.newsType.equals(fragment.getString(R.string.research_key_item)))
            {
                return "";
            }
            builder = new StringBuilder();
            builder.append(ApiSettings.baseUrl);
            path = "ResearchMobile/getResearchDetail.aspx?id=";
        }
        // For a bursa item with id 42 this gives baseUrl +
        // "masanews.net/mobile/getMasaNewsDetail.aspx?id=42&theme=3".
        return builder.append(path).append(id).append("&theme=3").toString();
    }

    static int resetPage(StockNewsFragment fragment)
    {
        fragment.page = 1;
        return 1;
    }

    public static StockNewsFragment newInstance(String _stockCode)
    {
        StockNewsFragment frag = new StockNewsFragment();
        Bundle args = new Bundle();
        args.putString("STOCK_CODE", _stockCode);
        frag.setArguments(args);
        return frag;
    }

    static int resetOffset(StockNewsFragment fragment)
    {
        fragment.offset = 0;
        return 0;
    }

    // Hands the loaded items to the adapter
    static void showNews(StockNewsFragment fragment)
    {
        // An empty result leaves the current adapter and list untouched.
        if (fragment.newsItems.size() > 0)
        {
            if (fragment.adapter != null)
            {
                fragment.adapter.items = fragment.newsItems;
                fragment.adapter.notifyDataSetChanged();
                // Queued on the list's message queue, so the scroll task runs after this data
                // change is handled.
                fragment.newsList.post(new NewsScrollTask2(fragment));
                return;
            }
            // With no adapter yet, a new one is created and attached, and no scroll task is posted
            // on this path.
            fragment.adapter = new NewsAdapter(fragment.activity);
            fragment.adapter.items = fragment.newsItems;
            fragment.newsList.setAdapter(fragment.adapter);
        }
    }

    public final void loadNews()
    {
        // getString needs the fragment to be attached, so a detached fragment skips the load.
        if (isAdded())
        {
            // Each load resets the type to bursa, so detail URLs then follow the bursa path.
            newsType = getString(R.string.bursa_key_item);

            TradingApi api = new TradingApi(activity,0);
            api.loadStockNews(newsType,stockCode,new NewsApiCallback(this));
        }
    }

    @Override
    public final void onPositionChanged(int position)
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stk_news, container, false);
        newsType = getString(R.string.bursa_key_item);

        if (getArguments() != null)
        {
            stockCode = getArguments().getString("STOCK_CODE");
        }

        // stockCode has to be read from the arguments before this call because loadNews passes it
        // to the API.
        loadNews();

        newsList = (PullListView) rootView.findViewById(R.id.newsList);
        noDataLabel = (TextView) rootView.findViewById(R.id.no_data_lbl);
        adapter = new NewsAdapter(activity);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        newsList.setOnItemClickListener(new NewsItemClickListener2(this));
        newsList.setOnRefreshListener(new NewsRefreshListener2(this));
        newsList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        newsItems = null;
        adapter = null;
        newsList.setAdapter(null);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Saved under the same key newInstance uses for the arguments.
        savedInstanceState.putString("NEWS_KEY", newsType);
        savedInstanceState.putString("STOCK_CODE", stockCode);
    }

}
