/*
 * Caches the four text views of one news row, found once at inflation.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class NewsViewHolder2 {
	TextView date;
	TextView stockName;
	TextView title;
	TextView provider;

	final NewsAdapter2 adapter;

	NewsViewHolder2(NewsAdapter2 parent) {
		adapter = parent;
	}
}
