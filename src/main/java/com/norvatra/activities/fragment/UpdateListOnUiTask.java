/*
 * Runs on the UI thread after FetchNewsTask and shows the collected news items. The first
 * non-empty load creates NewsAdapter2 and attaches it. Later loads swap in the items, notify the
 * adapter and post ScrollToLastTask. It then ends the pull-to-refresh state and finally calls
 * completionCallback, if one is set.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.NewsAdapter2;

final class UpdateListOnUiTask implements Runnable {

    final FetchNewsTask fetchTask;

    UpdateListOnUiTask(FetchNewsTask newsTask) {
        this.fetchTask = newsTask;
    }

    @Override
    public final void run() {
        // With no items the adapter is left alone, but loading is still reset and the callback
        // still runs.
        if (fetchTask.holder.fragment.newsItems.size() > 0) {
            if (fetchTask.holder.fragment.newsAdapter == null) {
                fetchTask.holder.fragment.newsAdapter = new NewsAdapter2(
                        fetchTask.holder.fragment.inflater, fetchTask.holder.fragment.newsItems,
                        fetchTask.holder.fragment.activity);
                fetchTask.holder.fragment.newsList.setAdapter(fetchTask.holder.fragment.newsAdapter);
            } else {
                fetchTask.holder.fragment.newsAdapter.setItems(fetchTask.holder.fragment.newsItems);
                fetchTask.holder.fragment.newsAdapter.notifyDataSetChanged();
                // The scroll is posted rather than run directly, so it happens after the list has
                // laid out the new items.
                fetchTask.holder.fragment.newsList.post(new ScrollToLastTask(this));
            }
        }
        // loading is cleared before onRefreshComplete, so the refresh indicator is stopped only
        // once for each load.
        if (fetchTask.holder.fragment.loading) {
            fetchTask.holder.fragment.loading = false;
            fetchTask.holder.fragment.newsList.onRefreshComplete();
        }

        if (fetchTask.holder.fragment.completionCallback != null) {
            fetchTask.holder.fragment.completionCallback.onCompleted();
        }
    }
}
