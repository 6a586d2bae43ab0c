/*
 * Cancel-button handler of RadioListDialog: closes the dialog without calling the
 * RadioSelectionListener.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final RadioListDialog owner;

    DismissClickListener(final RadioListDialog radioListDialog) {
        this.owner = radioListDialog;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.dismiss();
    }
}
