/*
 * Forwards a page's confirm events to its adapter, reading owner.callback at each event.
 */
package com.norvatra.activities.adapter;

import com.norvatra.activities.fragment.ConfirmDialogListener;

final class PagerCallbackBridge implements ConfirmDialogListener {
    final FavoriteListPagerAdapter owner;

    PagerCallbackBridge(FavoriteListPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        // A callback set after the page was created is still reached, because it is read here.
        owner.callback.onRefresh();
    }

    @Override
    public final void onConfirmWith(String param1, String param2) {
        if (owner.callback != null) {
            owner.callback.onAction(param1, param2);
        }
    }
}
