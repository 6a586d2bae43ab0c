/*
 * On click, loads the accounts first and then shows the account dialog, but skips showing it when
 * the dialog is still null.
 */
package com.norvatra.activities;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadAccounts();
        if (activity.accountDialog != null) {
            activity.accountDialog.show();
        }
    }
}
