package com.norvatra.activities.fragment;

import android.view.View;

/**
 * Runs on the UI thread: appends the parsed news batch, then updates the views.
 */
final class NewsUiUpdateTask implements Runnable {
   final NewsLoadTask2 loadTask;

   NewsUiUpdateTask(NewsLoadTask2 loadTask) {
      this.loadTask = loadTask;
   }

   @Override
   public final void run() {
      this.loadTask.callback.newsFragment.newsItems.addAll(this.loadTask.items);
      StockNewsFragment.showNews(this.loadTask.callback.newsFragment);
      // The scroll resets only for the first batch after a refresh, which is when loading was set.
      if(this.loadTask.callback.newsFragment.loading) {
         this.loadTask.callback.newsFragment.loading = false;
         this.loadTask.callback.newsFragment.newsList.onRefreshComplete();
      }

      // Null or empty items hide the list and show the no-data label.
      if(this.loadTask.callback.newsFragment.newsItems == null || this.loadTask.callback.newsFragment.newsItems.size() == 0) {
         this.loadTask.callback.newsFragment.newsList.setVisibility(View.GONE);
         this.loadTask.callback.newsFragment.noDataLabel.setVisibility(View.VISIBLE);
      } else {
         this.loadTask.callback.newsFragment.newsList.setVisibility(View.VISIBLE);
         this.loadTask.callback.newsFragment.noDataLabel.setVisibility(View.GONE);
      }

   }
}
