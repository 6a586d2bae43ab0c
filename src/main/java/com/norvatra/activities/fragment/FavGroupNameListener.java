/*
 * Receives actions from the new-group name dialog opened by FavGroupSelectListener. Only adding
 * does anything: the typed name goes to the detail fragment's createFavGroup. Remove and rename
 * are empty.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.GroupActionListener;

final class FavGroupNameListener implements GroupActionListener {
    /**
     * Held only to reach its PortfoliosDetailFragment through the fragment field.
     */
    final FavGroupSelectListener owner;

    FavGroupNameListener(FavGroupSelectListener favGroupSelectListener) {
        this.owner = favGroupSelectListener;
    }

    @Override
    public final void onAddGroup(String groupName) {
        this.owner.fragment.createFavGroup(groupName);
    }

    @Override
    public final void onRemoveGroup(String groupCode, String groupName) {
    }

    @Override
    public final void onRenameGroup(String oldGroupName, String newGroupName) {
    }
}
