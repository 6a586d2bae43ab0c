/*
 * Radio-selection listener for the favourite-group dialog; it reads the chosen group code from
 * index 1 of the selection array, so the array needs at least two entries.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioSelectionListener;

final class GroupSelectionListener implements RadioSelectionListener {
    final MktSummaryDetailListingFragment fragment;

    GroupSelectionListener(MktSummaryDetailListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(String[] selection) {
        // The code "-1" opens a GroupNameDialog whose add result goes through GroupCreateListener.
        // Any other code goes to requestAddToGroup. The dialog is stored as searchDialog, which
        // RefreshCallback later hides and dismisses.
        if (selection[1].equals("-1")) {
            //Create new group
            fragment.searchDialog = new GroupNameDialog(fragment.activity, 1001, "", "");
            fragment.searchDialog.title = fragment.getString(R.string.add_new_fav_group);
            fragment.searchDialog.listener = new GroupCreateListener(this);
            fragment.searchDialog.show();
        } else {
            MktSummaryDetailListingFragment.requestAddToGroup(fragment, selection[1]);
        }
    }
}
