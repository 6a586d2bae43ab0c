package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.NewsListParser;

import java.util.List;

final class NewsLoadTask implements Runnable {
    final PortfolioNewsCallback outer;
    final String response;
    /** The parsed items, appended to the fragment's list on the UI thread. */
    List<DataRecord> items;

    NewsLoadTask(PortfolioNewsCallback portfolioNewsCallback, String response) {
        this.outer = portfolioNewsCallback;
        this.response = response;
    }

    @Override
    public final void run() {
        // Runs on a worker thread, so no views are touched here.
        NewsListParser parser = new NewsListParser(response, this.outer.fragment.getString(R.string.bursa_key_item), this.outer.fragment.activity);
        parser.parse();
        // A short page means there is nothing more to load
        if (parser.items.size() < 29) {
            this.outer.fragment.markNoMoreData();
        }
        items = parser.items;
        // List and UI updates go to the main thread and are skipped if the activity is gone.
        if (this.outer.fragment.activity != null) {
            this.outer.fragment.activity.runOnUiThread(new NewsLoadDoneTask(this));
        }
    }
}
