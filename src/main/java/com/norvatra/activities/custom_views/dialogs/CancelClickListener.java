/*
 * Negative-button handler of ConfirmationDialog: reports onCancel to the callback, then closes the
 * dialog, with no one-second guard.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ConfirmationDialog owner;

    CancelClickListener(final ConfirmationDialog confirmationDialog) {
        this.owner = confirmationDialog;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.callback.onCancel();
        this.owner.dismiss();
    }
}
