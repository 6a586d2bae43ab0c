/*
 * Background step of the news list load. run parses the raw reply on the worker thread, using the
 * fragment's newsKey, into DataRecords kept in items. It then posts a NewListingUiUpdater to the
 * UI thread to append them.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.NewsListParser;

import java.util.List;

final class NewListingParseTask implements Runnable {
    final NewListingCallback callback;
    final String xml;
    /** The parsed items, appended to the fragment's list on the UI thread. */
    List<DataRecord> items;

    NewListingParseTask(NewListingCallback callback, String xml) {
        this.callback = callback;
        this.xml = xml;
    }

    @Override
    public final void run() {
        NewsListParser newsListParser = new NewsListParser(xml, callback.fragment.newsKey, callback.fragment.activity);
        newsListParser.parse();
        items = newsListParser.items;
        // When the activity is null, the parsed items are dropped and nothing is posted.
        if (callback.fragment.activity != null) {
            callback.fragment.activity.runOnUiThread(new NewListingUiUpdater(this));
        }
    }
}
