/*
 * Confirmation callback where confirming calls the fragment's openPlayStore and cancelling does
 * nothing.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;

final class LoginDialogCallback implements ConfirmationCallback {
    final LoginFragment fragment;

    LoginDialogCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.openPlayStore();
    }

    @Override
    public final void onCancel() {
    }
}
