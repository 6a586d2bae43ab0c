package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.GroupActionListener;

/**
 * Only adding a group acts; remove and rename are ignored. The name goes to
 * SearchFragment.createGroup.
 */
final class SearchFavGroupNameListener implements GroupActionListener {
    final SearchFavGroupSelectListener owner;

    SearchFavGroupNameListener(SearchFavGroupSelectListener searchFavGroupSelectListener) {
        this.owner = searchFavGroupSelectListener;
    }

    @Override
    public final void onAddGroup(String groupName) {
        this.owner.fragment.createGroup(groupName);
    }

    @Override
    public final void onRemoveGroup(String groupCode, String groupName) {
    }

    @Override
    public final void onRenameGroup(String oldGroupName, String newGroupName) {
    }
}
