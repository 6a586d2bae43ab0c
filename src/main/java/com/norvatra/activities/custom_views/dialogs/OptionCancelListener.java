package com.norvatra.activities.custom_views.dialogs;

import android.content.DialogInterface;
import android.view.View;

/**
 * The cancel button cancels the dialog; cancelling, by the button, back or an outside touch, tells
 * the ChoiceListener.
 */
final class OptionCancelListener implements View.OnClickListener, DialogInterface.OnCancelListener {
    final OptionListDialog owner;

    OptionCancelListener(final OptionListDialog optionListDialog) {
        this.owner = optionListDialog;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.cancel();
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.owner.listener != null) {
            this.owner.listener.onCancel();
        }
    }
}
