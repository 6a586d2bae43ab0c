/*
 * Passes a group name typed into the add-group dialog to the dashboard fragment, which it reaches
 * through the picker listener that created it, so the fragment can issue the add request; remove
 * and rename actions are ignored.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.GroupActionListener;

final class FavoriteGroupInputListener implements GroupActionListener {
    final FavoriteGroupPickerListener parent;

    FavoriteGroupInputListener(FavoriteGroupPickerListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAddGroup(String groupName) {
        parent.fragment.requestFavGroup(groupName);
    }

    @Override
    public final void onRemoveGroup(String groupId, String groupName) {
    }

    @Override
    public final void onRenameGroup(String groupId, String groupName) {
    }
}
