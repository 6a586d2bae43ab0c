/*
 * Runs on the UI thread after NewsLoadTask has parsed a page of news. It appends the parsed items
 * to the fragment's list and refreshes the list view. It ends a pending pull-to-refresh, then
 * switches between the list and the no-data label depending on whether any items exist.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import java.util.ArrayList;

final class NewsLoadDoneTask implements Runnable {
    final NewsLoadTask task;

    NewsLoadDoneTask(NewsLoadTask newsLoadTask) {
        this.task = newsLoadTask;
    }

    @Override
    public final void run() {
        // The list is created on first use so the first page has somewhere to go.
        if (this.task.outer.fragment.newsItems == null) {
            this.task.outer.fragment.newsItems = new ArrayList<>();
        }
        // Items are appended, so later pages extend earlier ones. NewsRefreshListener clears the
        // list before a reload.
        this.task.outer.fragment.newsItems.addAll(this.task.items);
        this.task.outer.fragment.refreshNewsList();
        // loadPending is set by NewsRefreshListener. Clearing it here means onRefreshComplete is
        // called once per refresh.
        if (this.task.outer.fragment.loadPending) {
            this.task.outer.fragment.loadPending = false;
            if (this.task.outer.fragment.newsList != null) {
                this.task.outer.fragment.newsList.onRefreshComplete();
            }
        }
        // If the list is empty after appending, for example when the first page has zero items,
        // the list is hidden and the label shown. Each view is null-checked separately.
        if (this.task.outer.fragment.newsItems != null && this.task.outer.fragment.newsItems.size() == 0) {
            if (this.task.outer.fragment.newsList != null) {
                this.task.outer.fragment.newsList.setVisibility(View.GONE);
            }
            if (this.task.outer.fragment.noDataLabel != null) {
                this.task.outer.fragment.noDataLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.task.outer.fragment.newsList != null) {
                this.task.outer.fragment.newsList.setVisibility(View.VISIBLE);
            }
            if (this.task.outer.fragment.noDataLabel != null) {
                this.task.outer.fragment.noDataLabel.setVisibility(View.GONE);
            }
        }
    }
}
