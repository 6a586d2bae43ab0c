/*
 * Runs on the UI thread after a news page is parsed. It appends the parsed items, redisplays them
 * through showNews and ends a pull-to-refresh if one is in progress. It then switches between the
 * list and the no-data label.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import java.util.ArrayList;

final class NewListingUiUpdater implements Runnable {
    final NewListingParseTask task;

    NewListingUiUpdater(NewListingParseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The list the adapter shows changes only here, on the UI thread.
        if (task.callback.fragment.newsItems == null) {
            // A missing list is created so the items can still be added.
            task.callback.fragment.newsItems = new ArrayList<>();
        }
        // Items are appended, not replaced, so each page adds to the earlier ones; a refresh
        // clears the list before loading.
        task.callback.fragment.newsItems.addAll(task.items);
        NewListingFragment.showNews(task.callback.fragment);
        // loading is cleared here, so onRefreshComplete runs only for the first result after a
        // refresh.
        if (task.callback.fragment.loading) {
            task.callback.fragment.loading = false;
            task.callback.fragment.newsList.onRefreshComplete();
        }
        // An empty list after appending, such as a refresh that returned nothing, hides the list
        // and shows the label.
        if (task.callback.fragment.newsItems.size() == 0) {
            task.callback.fragment.newsList.setVisibility(View.GONE);
            task.callback.fragment.noDataLabel.setVisibility(View.VISIBLE);
        } else {
            task.callback.fragment.newsList.setVisibility(View.VISIBLE);
            task.callback.fragment.noDataLabel.setVisibility(View.GONE);
        }
    }
}
