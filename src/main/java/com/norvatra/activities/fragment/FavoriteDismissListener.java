/*
 * When a dialog is dismissed, calls the favourites fragment's clearDialogShowing, so closing a
 * dialog by any route resets the fragment's open-dialog state.
 */
package com.norvatra.activities.fragment;

import android.content.DialogInterface;

final class FavoriteDismissListener implements DialogInterface.OnDismissListener {

    private final FavoriteFragment fragment;

    FavoriteDismissListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.clearDialogShowing();
    }
}
