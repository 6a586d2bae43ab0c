/*
 * Reacts to a choice in the favorite-group radio list of the portfolio detail screen. The second
 * element of the selected row decides between opening a name dialog for a new group and adding the
 * stock to an existing group.
 */
package com.norvatra.activities.fragment;

import android.view.WindowManager;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioSelectionListener;

final class FavGroupSelectListener implements RadioSelectionListener {
    final PortfoliosDetailFragment fragment;

    FavGroupSelectListener(PortfoliosDetailFragment portfoliosDetailFragment) {
        this.fragment = portfoliosDetailFragment;
    }

    @Override
    public final void onSelect(String[] selection) {
        // "-1" is the entry for creating a new group
        if (selection[1].equals("-1")) {
            // The name dialog is stored in the fragment's progressDialog field, replacing whatever
            // was there. PortfoliosDetailAddCallback later hides and dismisses it through that
            // field.
            this.fragment.progressDialog = new GroupNameDialog(this.fragment.activity, 1001, "", "");
            this.fragment.progressDialog.title = this.fragment.getString(R.string.add_new_fav_group);
            // Entering a name here ends in createFavGroup on the fragment.
            this.fragment.progressDialog.listener = new FavGroupNameListener(this);
            // Asks the window to show the soft keyboard as soon as the dialog opens.
            this.fragment.progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            this.fragment.progressDialog.show();
        } else {
            // Any other value is passed to addToFavGroup as the target group.
            this.fragment.addToFavGroup(selection[1]);
        }
    }
}
