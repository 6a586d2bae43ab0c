/*
 * On confirmation, asks FavoriteFragment to delete the group, then closes the confirmation dialog
 * that FavoriteGroupListener stored in actionDialog; cancelling does nothing.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;

final class GroupRemoveConfirmListener implements ConfirmationCallback {

    final FavoriteGroupListener parent;
    final String groupId;
    final String groupName;

    GroupRemoveConfirmListener(FavoriteGroupListener parent, String groupId, String groupName) {
        this.parent = parent;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public final void onConfirm() {
        parent.fragment.deleteGroup(groupId, groupName);
        parent.fragment.actionDialog.dismiss();
    }

    @Override
    public final void onCancel() {

    }
}
