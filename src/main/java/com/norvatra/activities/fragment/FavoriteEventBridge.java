/*
 * Adapts pager events into favorite group reloads. A refresh requests code 1005. An action first
 * stores the group name and id on the fragment and then requests code 1004; ApplyFavoriteUiTask
 * reads both values back once the response is parsed.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.PagerListener;

final class FavoriteEventBridge implements PagerListener{

    final FavoriteFragment fragment;

    FavoriteEventBridge(FavoriteFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onRefresh() {
        fragment.fetchGroups(1005);
    }

    @Override
    public final void onAction(String name, String type) {
        fragment.groupName = name;
        fragment.currentGroupId = type;
        fragment.fetchGroups(1004);
    }
}
