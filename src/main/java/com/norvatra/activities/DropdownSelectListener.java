/*
 * Applies a choice from the account dialog: it closes the dialog, shows the chosen account's
 * client name, records the index on MainActivity, then reloads whatever the top fragment of
 * fragmentStack shows. Only four fragment types react, so any other top fragment, or an empty
 * stack, leaves just the label and the index changed.
 */
package com.norvatra.activities;

import android.support.v4.app.Fragment;

import com.norvatra.activities.custom_views.dialogs.ChoiceListener;
import com.norvatra.activities.fragment.DashboardFragment;
import com.norvatra.activities.fragment.OrderStatusFragment;
import com.norvatra.activities.fragment.PortfoliosFragment;
import com.norvatra.activities.fragment.TradeFragment;
import com.norvatra.activities.html.model.AccountInfo;

final class DropdownSelectListener implements ChoiceListener {
    final MainActivity activity;

    DropdownSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int position, String[] values) {
        activity.accountDialog.dismiss();
        activity.accountNameView.setText(((AccountInfo) activity.accounts.get(position)).clientName);
        // The index is stored before the stack check, so it is kept even when no fragment is open.
        activity.selectedAccountIndex = position;
        if (activity.fragmentStack == null || activity.fragmentStack.size() <= 0)
            return;
        Fragment fragment = (Fragment) activity.fragmentStack.lastElement();
        if (fragment instanceof OrderStatusFragment) {
            OrderStatusFragment f = (OrderStatusFragment) fragment;
            // Any running refresh thread is paused before the orders reload from 0.
            if (f.refreshThread != null) {
                f.refreshThread.pause();
                f.isRefreshing = false;
            }
            // Whether or not a thread was paused, isRefreshing ends up true before loading starts.
            f.isRefreshing = true;
            f.loadOrders(0);
        } else if (fragment instanceof TradeFragment) {
            ((TradeFragment) fragment).refreshAccount();
        } else if (fragment instanceof PortfoliosFragment) {
            ((PortfoliosFragment) fragment).refreshPortfolios();
        } else if (fragment instanceof DashboardFragment) {
            DashboardFragment f = (DashboardFragment) fragment;
            // Order status reloads only when the favourites store exists and holds the view-orders
            // type, and portfolio data reloads only if the fragment has a portfolio.
            boolean show = f.favoritesStore != null && f.favoritesStore.hasFavorite(f.getString(R.string.type_vieworders));
            if (show) f.loadOrderStatus();
            if (f.hasPortfolio()) {
                f.refresh();
                f.loadPortfolioQuotes();
            }
        }
    }

    @Override
    public void onCancel() {}
}
