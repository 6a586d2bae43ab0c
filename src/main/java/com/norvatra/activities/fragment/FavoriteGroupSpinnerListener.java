/*
 * Handles a selection in FavoriteFragment's group spinner and then opens the group-name dialog. A
 * String selection stands for the add-group entry and gives type 1001 with empty id and name. An
 * integer selection is a tab index: it is saved as the scroll state, names the dialog after that
 * tab, and when groups are loaded moves the pager and tab highlight there and supplies the group
 * for type 1002.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.SelectionListener;

import java.util.Map;

final class FavoriteGroupSpinnerListener implements SelectionListener {

    private final FavoriteFragment fragment;

    FavoriteGroupSpinnerListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSpinnerSelected(Object selection) {
        String title;
        String groupId = "";
        String groupName = "";
        int type;

        if (selection instanceof String) {
            title = fragment.getString(R.string.add_new_fav_group);
            type = 1001;
        } else {
            // The cast unboxes an Integer; a non-String selection of any other type throws
            // ClassCastException.
            fragment.scrollState = (int) selection;
            title = (String) fragment.tabTitles.get(fragment.scrollState);
            type = 1002;

            // With no groups loaded the dialog still opens as type 1002, but with empty id and
            // name.
            if (fragment.groups != null && fragment.groups.size() > 0) {
                Map<String, String> group = (Map<String, String>) fragment.groups.get(fragment.scrollState);
                groupId = group.get("ID");
                groupName = group.get("Name");

                fragment.currentPosition = fragment.scrollState;

                // currentPosition equals the selected index, so a -1 index falls back to the first
                // page and tab.
                if (fragment.currentPosition != -1) {
                    fragment.viewPager.setCurrentItem(fragment.currentPosition);
                } else {
                    fragment.viewPager.setCurrentItem(0);
                }

                if (fragment.currentPosition != -1) {
                    fragment.highlightTab(fragment.currentPosition);
                } else {
                    fragment.highlightTab(0);
                }
            }
        }

        fragment.showGroupNameDialog(title, type, groupId, groupName);
    }
}
