/*
 * Handles the name dialog opened from the move list. Adding closes the move dialog and asks the
 * fragment to create the named group and move the stock from the current group. Remove and rename
 * do nothing here.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.GroupActionListener;

final class FavoriteNewGroupListener implements GroupActionListener {

    private final FavoriteGroupSelectListener parent;

    FavoriteNewGroupListener(FavoriteGroupSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAddGroup(String newGroupName) {
        parent.fragment.moveDialog.dismiss();
        // Passes the new name, the stock held by the select listener, and the current group's ID
        // as the source.
        parent.fragment.createGroupAndMove(newGroupName, parent.tag, (String) parent.fragment.currentGroup.get("ID"));
    }

    @Override
    public final void onRemoveGroup(String groupId, String groupName) {
    }

    @Override
    public final void onRenameGroup(String groupId, String groupName) {
    }
}
