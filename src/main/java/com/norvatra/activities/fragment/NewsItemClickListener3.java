/*
 * Opens a NewsDetailFragment for the tapped row, using the detail URL the news fragment returns
 * for that row index. The screen is shown through the activity with -1 and false as the other
 * showFragment arguments.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener3 implements AdapterView.OnItemClickListener {
    final DefaultNewsFragment fragment;

    NewsItemClickListener3(DefaultNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View listItem, int index, long id) {
        NewsDetailFragment nextScreen = NewsDetailFragment.newInstance(fragment.getNewsDetailUrl(index));
        fragment.activity.showFragment(nextScreen, -1, false);
    }
}
