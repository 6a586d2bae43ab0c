/*
 * Opens the news detail screen for a tapped news row. The fragment maps the list position to a
 * detail URL, and a new NewsDetailFragment for that URL is shown through the hosting activity.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final PortfolioNewsFragment fragment;

    NewsItemClickListener(PortfolioNewsFragment portfolioNewsFragment) {
        this.fragment = portfolioNewsFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw adapter position is passed as is; no header offset is subtracted.
        NewsDetailFragment newsDetailFragment = NewsDetailFragment.newInstance(fragment.getNewsDetailUrl(position));
        fragment.activity.showFragment(newsDetailFragment, -1, false);
    }
}
