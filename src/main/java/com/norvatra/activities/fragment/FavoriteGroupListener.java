/*
 * Routes add, rename and remove actions from FavoriteFragment's group-name dialog. Add and rename
 * close the dialog and clear the fragment's showing state before calling the fragment's request
 * method. Remove closes the dialog and opens a ConfirmationDialog, whose
 * GroupRemoveConfirmListener performs the delete.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.GroupActionListener;

final class FavoriteGroupListener implements GroupActionListener {

    /**
     * Package-visible so GroupRemoveConfirmListener can reach the fragment through this listener.
     */
    final FavoriteFragment fragment;

    FavoriteGroupListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAddGroup(String newGroupName) {
        if (fragment.editDialog != null){
            fragment.editDialog.dismiss();
            fragment.clearDialogShowing();
        }
        fragment.addGroup(newGroupName);
    }

    @Override
    public final void onRenameGroup(String groupId, String groupName) {
        if (fragment.editDialog != null){
            fragment.editDialog.dismiss();
            fragment.clearDialogShowing();
        }
        fragment.renameGroup(groupId, groupName);
    }

    @Override
    public final void onRemoveGroup(String groupId, String groupName) {
        // Unlike add and rename, remove does not call clearDialogShowing here.
        if (fragment.editDialog != null){
            fragment.editDialog.dismiss();
        }
        // Stored in actionDialog so GroupRemoveConfirmListener can dismiss it after starting the
        // delete.
        fragment.actionDialog = new ConfirmationDialog(
                fragment.activity,
                new GroupRemoveConfirmListener(this, groupId, groupName)
        );
        fragment.actionDialog.title = groupName;
        fragment.actionDialog.message = fragment.getString(R.string.remove_fav_group_msg);
        fragment.actionDialog.show();
    }
}
