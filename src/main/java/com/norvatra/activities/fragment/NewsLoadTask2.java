package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.NewsListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on a worker thread. It parses the news and appends to newsItems, never replacing it.
 */
final class NewsLoadTask2 implements Runnable {
   final NewsApiCallback callback;
   final String responseBody;
   /** The parsed items, appended to the fragment's list on the UI thread when there is one. */
   List<DataRecord> items;

   NewsLoadTask2(NewsApiCallback callback, String responseBody) {
      this.callback = callback;
      this.responseBody = responseBody;
   }

   @Override
   public final void run() {
      NewsListParser parser = new NewsListParser(this.responseBody, this.callback.newsFragment.getString(R.string.bursa_key_item), this.callback.newsFragment.activity);
      parser.parse();
      // newsItems is created on first use, so a null list never reaches addAll.
      if(this.callback.newsFragment.newsItems == null) {
         this.callback.newsFragment.newsItems = new ArrayList();
      }

      // With an activity, items are appended on the UI thread before the views are updated.
      // Without an activity, items are still appended but the views are not updated.
      if(this.callback.newsFragment.activity != null) {
         this.items = parser.items;
         this.callback.newsFragment.activity.runOnUiThread(new NewsUiUpdateTask(this));
      } else {
         this.callback.newsFragment.newsItems.addAll(parser.items);
      }

   }
}
