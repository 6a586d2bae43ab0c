/*
 * Group-name dialog listener for the detail listing that acts only on adding. It forwards the
 * entered name, with the fragment reached through the parent GroupSelectionListener, to
 * requestCreateGroup. Rename and remove do nothing.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.GroupActionListener;

final class GroupCreateListener implements GroupActionListener {
    final GroupSelectionListener parent;

    GroupCreateListener(GroupSelectionListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAddGroup(String name) {
        MktSummaryDetailListingFragment.requestCreateGroup(parent.fragment, name);
    }

    @Override
    public final void onRenameGroup(String groupCode, String name) {
    }

    @Override
    public final void onRemoveGroup(String groupCode, String flag) {
    }
}
