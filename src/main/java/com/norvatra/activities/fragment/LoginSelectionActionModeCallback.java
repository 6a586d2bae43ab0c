/*
 * Cancels text-selection action modes on the login screen: returning false from onCreateActionMode
 * stops the mode from starting, so no copy, cut or paste menu appears.
 */
package com.norvatra.activities.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class LoginSelectionActionModeCallback implements ActionMode.Callback {
    final LoginFragment fragment;

    LoginSelectionActionModeCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // With creation refused, these callbacks have no menu to prepare and no items to handle.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
    }
}
