/*
 * Handles taps on the dashboard list, but acts only on the position just past the last favorite.
 * That tap builds three widget options (favorites, order status and portfolio) and opens them in
 * an OptionListDialog. The order-status and portfolio options are flagged "1" when the fragment's
 * favorites store already holds that type. The user's choice is handled by a DashboardMenuCallback
 * built with this listener.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;

import java.util.ArrayList;
import java.util.List;

final class DashboardItemClickListener implements AdapterView.OnItemClickListener {
    final DashboardFragment fragment;

    DashboardItemClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item after the last favorite is the "add widget" entry
        if (position == fragment.favorites.size()) {
            // All flags start at "0". The favorites flag is never changed, so that option always
            // carries "0".
            String availFav = "0";
            String availOrder = "0";
            String availPortfolio = "0";

            // Without a favorites store, every flag stays "0".
            if (fragment.favoritesStore != null) {
                if (fragment.favoritesStore.hasFavorite(fragment.getString(R.string.type_vieworders))) {
                    availOrder = "1";
                }

                if (fragment.favoritesStore.hasFavorite(fragment.getString(R.string.type_portfolio))) {
                    availPortfolio = "1";
                }
            }

            List<String[]> options = new ArrayList<>();
            // Each option is a four-element row, and the flag computed above sits at index 3.
            options.add(new String[]{fragment.getString(R.string.favorites), "", "0", availFav});
            options.add(new String[]{fragment.getString(R.string.order_status), "", "0", availOrder});
            options.add(new String[]{fragment.getString(R.string.portfolio), "", "0", availPortfolio});

            // The dialog is kept on the fragment, replacing any earlier one. The callback gets
            // this listener, whose fragment field it can reach.
            fragment.optionsDialog = new OptionListDialog(fragment.activity, options, new DashboardMenuCallback(this));
            fragment.optionsDialog.title = fragment.getString(R.string.add_widget_item);
            fragment.optionsDialog.show();
        }
    }
}
