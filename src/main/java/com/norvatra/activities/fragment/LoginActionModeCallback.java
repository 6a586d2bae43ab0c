package com.norvatra.activities.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Action mode callback for login text selection.
 * Prevents the text selection action mode from being created.
 */
final class LoginActionModeCallback implements ActionMode.Callback {
    final LoginFragment fragment;

    LoginActionModeCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Disable all options
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * There are no menu items, so no click is handled.
     */
    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    /**
     * Nothing needs releasing, because no action mode is ever created here.
     */
    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {

    }
}
