/*
 * Opens the news detail for a tapped row. The URL comes from NewListingFragment.buildDetailUrl for
 * the tapped position and is shown in a new NewsDetailFragment through the activity. The adapter
 * view and the id are not used.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

final class NewListingItemClickListener implements AdapterView.OnItemClickListener {
    final NewListingFragment fragment;

    NewListingItemClickListener(NewListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsDetailFragment detailFragment = NewsDetailFragment.newInstance(NewListingFragment.buildDetailUrl(fragment, position));
        fragment.activity.showFragment(detailFragment, -1, false);
    }
}
