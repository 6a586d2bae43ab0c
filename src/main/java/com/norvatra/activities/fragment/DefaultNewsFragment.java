/*
 * Shows a pull-to-refresh list of news items for one source at a time and builds the detail page
 * address for a tapped item. initNews sets up or empties the adapter and starts with the bursa
 * source. loadNews records the source key in currentKey and requests items through TradingApi,
 * passing a callback object that holds this fragment. The listener classes and static helpers work
 * on the fragment's fields, such as pageNumber, requestState and currentKey. A GestureDetector on
 * the list decides when the list keeps a touch and when the parent may take it back for sideways
 * movement.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.NewsAdapter2;
import com.norvatra.activities.api.ApiSettings;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.PullListView;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.List;

public class DefaultNewsFragment extends BaseFragment implements GestureDetector.OnGestureListener,
        View.OnTouchListener {

    public static DefaultNewsFragment newInstance() {
        return new DefaultNewsFragment();
    }

    public CompletionCallback completionCallback;
    PullListView newsList;
    NewsAdapter2 newsAdapter;
    ProgressBar progressBar;
    List<DataRecord> newsItems;
    LayoutInflater inflater;
    boolean loading;
    int requestState;
    /**
     * Key of the source being shown. getNewsDetailUrl uses it to pick the detail path, and
     * loadNews compares against it to tell a source switch from a reload.
     */
    String currentKey = "";
    int pageNumber = 1;

    // Builds the detail page URL for the item at the given position, based on the current news source
    String getNewsDetailUrl(int position) {
        // The adapter must hold an item at this position, since its id is read before the source
        // is checked.
        String id = ((DataRecord) newsAdapter.getItem(position)).getString(getString(R.string.key_id));
        StringBuilder builder;
        String path;
        if (currentKey.equals(getString(R.string.bursa_key_item))) {
            builder = new StringBuilder();
            builder.append(ApiSettings.baseUrl);
            path = "masanews.net/mobile/getMasaNewsDetail.aspx?id=";
        } else if (currentKey.equals(getString(R.string.dj_key_item))) {
            builder = new StringBuilder();
            builder.append(ApiSettings.baseUrl);
            path = "djnewsmobile/getDjNewsDetail.aspx?id=";
        } else {
            if (!currentKey.equals(getString(R.string.research_key_item))) {
                return "";
            }
            builder = new StringBuilder();
            builder.append(ApiSettings.baseUrl);
            path = "ResearchMobile/getResearchDetail.aspx?id=";
        }
        // Example: the dj source and item id 42 give baseUrl +
        // djnewsmobile/getDjNewsDetail.aspx?id=42&theme=3. An unknown key returns an empty string
        // before any builder is made.
        return builder.append(path).append(id).append("&theme=3").toString();
    }

    // Paging starts again from the first page.
    static int resetPaging(DefaultNewsFragment fragment) {
        fragment.pageNumber = 1;
        return 1;
    }

    // Forgets the remembered list position, so the next load does not scroll back to it.
    static int clearCache(DefaultNewsFragment fragment) {
        fragment.requestState = 0;
        return 0;
    }

    @Override
    public final void onPositionChanged(final int position) {

    }

    public final void loadNews(final String key) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        // Items of another source are dropped, so none of them can be opened with this source's path.
        if (!key.equals(currentKey) && newsAdapter != null) {
            newsAdapter.setItems(new ArrayList<DataRecord>());
            newsAdapter.notifyDataSetChanged();
        }
        // Set before the request so detail URLs built while it runs already use the new source. A
        // reload of the same key keeps the old items on screen until the callback replaces them.
        currentKey = key;
        new TradingApi(activity, 0).loadNews(
                key,
                new NewsApiCallback2(this)
        );
    }

    public final void initNews() {
        // Needs newsList from onCreateView when the adapter is first made. The adapter is emptied
        // here as well, because loadNews only clears it when the key changes.
        if (this.newsAdapter != null) {
            this.newsAdapter.setItems(new ArrayList<DataRecord>());
            this.newsAdapter.notifyDataSetChanged();
        } else {
            this.newsAdapter = new NewsAdapter2(this.activity.getLayoutInflater(), new ArrayList<DataRecord>(), this.activity);
            this.newsList.setAdapter(this.newsAdapter);
        }
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        loadNews(getString(R.string.bursa_key_item));

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_default_news, container, false);
        this.inflater = inflater;
        newsList = (PullListView) rootView.findViewById(R.id.newsList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        newsList.setOnTouchListener(this);
        newsList.setOnRefreshListener(new NewsRefreshListener3(this));
        newsList.setOnItemClickListener(new NewsItemClickListener3(this));

        // Created after the touch listener is set; onTouch checks for null, so touches that arrive
        // in between are passed on untouched.
        gestureDetector = new GestureDetector(this.activity, this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        newsAdapter = null;
        // newsList itself is kept but detached from the adapter, so the list no longer references
        // it.
        newsList.setAdapter(null);
        progressBar = null;
        completionCallback = null;
        inflater = null;
        gestureDetector = null;
        activity = null;
        userSession = null;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // At the start of each gesture the parent is told not to intercept, so the list gets the
        // touch first; returning false leaves the event unconsumed.
        if (newsList != null)
            newsList.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Any sideways movement with less than 100 pixels of vertical drift lets the parent
        // intercept again, so a horizontal swipe can go to it while vertical scrolls stay with the
        // list.
        if (
                (e2.getX() > e1.getX() || e2.getX() < e1.getX())
                        && Math.abs(e2.getY() - e1.getY()) < 100
                ) {
            if (newsList != null) newsList.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        // On release the disallow flag is cleared, so the parent may intercept the next gesture
        // even if onScroll never cleared it.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
}
