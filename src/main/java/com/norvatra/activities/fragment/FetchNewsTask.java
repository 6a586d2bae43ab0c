/*
 * Background step of the news load. It parses news for a symbol and the fragment's currentKey,
 * appends the parsed items to the fragment's newsItems, and then hands off to UpdateListOnUiTask
 * on the UI thread.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.response.NewsListParser;

import java.util.ArrayList;

final class FetchNewsTask implements Runnable {

    final NewsApiCallback2 holder;

    final String symbol;

    FetchNewsTask(NewsApiCallback2 holder, String symbol) {
        this.holder = holder;
        this.symbol = symbol;
    }

    @Override
    public final void run() {
        NewsListParser parser = new NewsListParser(symbol,
                holder.fragment.currentKey, holder.fragment.activity);
        parser.parse();
        if (holder.fragment.newsItems == null) {
            holder.fragment.newsItems = new ArrayList<>();
        }
        // Items are appended rather than replaced, so earlier pages stay in the list.
        holder.fragment.newsItems.addAll(parser.items);
        // Without an activity, no UI step runs.
        if (holder.fragment.activity != null) {
            holder.fragment.activity.runOnUiThread(new UpdateListOnUiTask(this));
        }
    }

}
