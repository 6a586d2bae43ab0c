/*
 * Reacts to a choice in FavoriteListFragment's move-to-group list, each choice arriving as a label
 * and an id. The id "-1" opens a dialog for naming a new group; any other id moves the stock held
 * in tag from the current group to the chosen one.
 */
package com.norvatra.activities.fragment;

import android.view.WindowManager;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioSelectionListener;

final class FavoriteGroupSelectListener implements RadioSelectionListener {

    final FavoriteListFragment fragment;
    /**
     * Stock being moved, also read by FavoriteNewGroupListener when a new group is created.
     */
    final String tag;

    FavoriteGroupSelectListener(FavoriteListFragment fragment, String scrip) {
        this.fragment = fragment;
        this.tag = scrip;
    }

    @Override
    public final void onSelect(String[] pairs) {
        // pairs[1] is the id checked here and passed where the current group's ID goes below;
        // pairs[0] is passed where its Name goes.
        if (pairs[1].equals("-1")) {
            fragment.editDialog = new GroupNameDialog(fragment.activity,
                    1001, "", "");
            fragment.editDialog.title = fragment.getString(R.string.add_new_fav_group);
            fragment.editDialog.listener = new FavoriteNewGroupListener(this);
            // The soft keyboard is requested as the dialog opens so the name can be typed at once.
            fragment.editDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            );
            fragment.editDialog.show();
        } else {
            fragment.moveStock(
                    (String) fragment.currentGroup.get("ID"),
                    (String) fragment.currentGroup.get("Name"),
                    pairs[1],
                    pairs[0],
                    tag);
        }
    }
}
