/*
 * Caches the four text views of one news row so a recycled row is rebound without lookups.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class NewsViewHolder {
    final NewsAdapter owner;
    TextView dateView;
    TextView stockNameView;
    TextView titleView;
    TextView providerView;

    NewsViewHolder(NewsAdapter owner) {
        this.owner = owner;
    }
}
