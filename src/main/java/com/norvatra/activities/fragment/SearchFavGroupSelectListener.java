/*
 * Reacts to a choice in the search screen's favorite-group radio list. A selection whose second
 * element is "-1" opens a dialog to name a new group. Any other selection adds the stock to that
 * group.
 */
package com.norvatra.activities.fragment;

import android.view.WindowManager;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioSelectionListener;

final class SearchFavGroupSelectListener implements RadioSelectionListener {
    final SearchFragment fragment;

    SearchFavGroupSelectListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onSelect(String[] selection) {
        // "-1" is the entry for creating a new group
        if (selection[1].equals("-1")) {
            // This dialog passes the typed name to createGroup through
            // SearchFavGroupNameListener.
            this.fragment.loadingDialog3 = new GroupNameDialog(this.fragment.activity, 1001, "", "");
            this.fragment.loadingDialog3.title = this.fragment.getString(R.string.add_new_fav_group);
            this.fragment.loadingDialog3.listener = new SearchFavGroupNameListener(this);
            // Asks for the soft keyboard to be visible as the dialog appears.
            this.fragment.loadingDialog3.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            this.fragment.loadingDialog3.show();
            // The return keeps the new-group entry from also reaching addToGroup.
            return;
        }
        // The element at index 1 comes first and index 0 second, so a row {"Tech", "12"} calls
        // addToGroup("12", "Tech").
        this.fragment.addToGroup(selection[1], selection[0]);
    }
}
