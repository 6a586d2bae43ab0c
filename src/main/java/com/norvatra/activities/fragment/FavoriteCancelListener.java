/*
 * When a dialog is cancelled, calls the favourites fragment's clearDialogShowing so the fragment's
 * record of an open dialog is reset before another is shown.
 */
package com.norvatra.activities.fragment;

import android.content.DialogInterface;

final class FavoriteCancelListener implements DialogInterface.OnCancelListener {

    private final FavoriteFragment fragment;

    FavoriteCancelListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        fragment.clearDialogShowing();
    }
}
