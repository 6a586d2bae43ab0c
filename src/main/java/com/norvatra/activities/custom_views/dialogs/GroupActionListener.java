/*
 * Receives GroupNameDialog actions: add gets the typed name, remove gets the id and name given to
 * the dialog, rename gets the id and the newly typed name.
 */
package com.norvatra.activities.custom_views.dialogs;

public interface GroupActionListener {
    void onAddGroup(final String groupName);

    void onRemoveGroup(final String groupId, final String groupName);

    void onRenameGroup(final String groupId, final String newName);
}
