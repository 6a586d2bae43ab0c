/*
 * Bridges list adapter events to DashboardFragment. Refresh and finish events redraw the list. A
 * selected position opens the screen for that entry's type. A result with a type and payload asks
 * the fragment to remove that favorite item.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.ViewCallback;

import java.util.Map;

/**
 * ViewCallback implementation for the dashboard ListView.
 * Refreshes the list and opens the screen of a selected widget.
 */
final class DashboardListListener implements ViewCallback {
    final DashboardFragment fragment;

    DashboardListListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // invalidateViews redraws the rows already on screen without rebinding adapter data,
        // whereas onFinished below notifies the adapter so the rows are rebuilt from its data.
        if (fragment.listView != null) {
            fragment.listView.invalidateViews();
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Bounds check on the favorites list; a null or empty list, or a position at or past its
        // size, does nothing.
        if (fragment.favorites != null && fragment.favorites.size() > 0 && position < fragment.favorites.size()) {
            Map<String, String> favMap = fragment.favorites.get(position);
            // The entry's type value picks the screen. The favorite type opens FavoriteFragment
            // for the stored group id, view-orders opens OrderStatusFragment, portfolio opens
            // PortfoliosFragment, and any other type opens nothing.
            if (favMap.get(fragment.getString(R.string.fav_type))
                    .equals(fragment.getString(R.string.type_favorite))) {
                FavoriteFragment favFragment = FavoriteFragment.newInstance();
                favFragment.currentGroupId = favMap.get(fragment.getString(R.string.fav_group_id));
                fragment.activity.showFragment(favFragment,
                        2, false);
            } else if (favMap.get(fragment.getString(R.string.fav_type))
                    .equals(fragment.getString(R.string.type_vieworders))) {
                OrderStatusFragment orderFrag = OrderStatusFragment.newInstance();
                fragment.activity.showFragment(orderFrag,
                        6, false);
            } else if (favMap.get(fragment.getString(R.string.fav_type))
                    .equals(fragment.getString(R.string.type_portfolio))) {
                PortfoliosFragment portfolioFrag = PortfoliosFragment.newInstance();
                fragment.activity.showFragment(portfolioFrag,
                        7, false);
            }
        }
    }

    @Override
    public final void onResult(String type, String payload) {
        fragment.removeFavoriteItem(type, payload);
    }

    @Override
    public final void onFinished() {
        if (fragment.listAdapter != null) {
            fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
