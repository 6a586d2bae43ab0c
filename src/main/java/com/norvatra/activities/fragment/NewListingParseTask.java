package com.norvatra.activities.fragment;

import com.norvatra.activities.response.NewsListParser;

import java.util.ArrayList;

final class NewListingParseTask implements Runnable {
    final NewListingCallback callback;
    final String xml;

    NewListingParseTask(NewListingCallback callback, String xml) {
        this.callback = callback;
        this.xml = xml;
    }

    @Override
    public final void run() {
        final NewsListParser newsListParser = new NewsListParser(xml, callback.fragment.newsKey, callback.fragment.activity);
        newsListParser.parse();
        if (callback.fragment.activity != null) {
            callback.fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback.fragment.newsItems == null) {
                        callback.fragment.newsItems = new ArrayList<>();
                    }
                    callback.fragment.newsItems.addAll(newsListParser.items);
                    new NewListingUiUpdater(NewListingParseTask.this).run();
                }
            });
        }
    }
}
