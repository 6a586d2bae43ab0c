/*
 * Reacts to a choice in the favorite group picker, where info[1] is the group id and info[0] the
 * name put into the duplicate message. The id "-1" opens a dialog for naming a new group, and that
 * dialog's input goes to FavoriteGroupInputListener. Any other id is stored as a favorite unless
 * one already exists for it. The matching group from fragment.groups is then added to the
 * dashboard.
 */
package com.norvatra.activities.fragment;

import android.view.WindowManager;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioSelectionListener;

import java.util.Map;

final class FavoriteGroupPickerListener implements RadioSelectionListener {
    final DashboardFragment fragment;

    FavoriteGroupPickerListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(String[] info) {
        if (info[1].equals("-1")) {
            // Kept in fragment.confirmDialog so DashboardRefreshCallback can dismiss it once the
            // add request answers.
            fragment.confirmDialog = new GroupNameDialog(fragment.activity,
                    1001, "", "");
            fragment.confirmDialog.title = fragment.getString(R.string.add_new_fav_group);
            fragment.confirmDialog.listener = new FavoriteGroupInputListener(this);
            // Asks for the soft keyboard to be shown along with the dialog so the name can be
            // typed at once.
            fragment.confirmDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            fragment.confirmDialog.show();
        } else {
            // The picker is dismissed only when an existing group is chosen; on the new-group path
            // it is left as it is.
            if (fragment.groupDialog != null) {
                fragment.groupDialog.dismiss();
            }
            if (fragment.favoritesStore != null
                    && !fragment.favoritesStore.hasFavoriteInGroup(fragment.getString(R.string.type_favorite), info[1])) {
                // The favorite is recorded before the widget is added; if no group in
                // fragment.groups has this id, the favorite stays stored but no widget is added.
                fragment.favoritesStore.addFavorite(fragment.getString(R.string.type_favorite), info[1]);
                if (fragment.groups != null) {
                    for (int i = 0; i < fragment.groups.size(); i++) {
                        Map<String, String> oneGroup = fragment.groups.get(i);
                        if (oneGroup.get("ID").equals(info[1])) {
                            fragment.addFavoriteGroup(
                                    oneGroup.get("ID"),
                                    oneGroup.get("Name"),
                                    oneGroup.get("Stocks")
                            );
                            // Only the first group with a matching ID is added.
                            break;
                        }
                    }
                }

            } else {
                // For example, when info[0] is "Tech", each XXX in the template becomes Tech.
                String message = fragment.getString(R.string.favorite_widget_existed).replace("XXX", info[0]);
                fragment.showMessage(message);
            }
        }
    }
}
