/*
 * Copies the remember-me checkbox state into the fragment's loggingIn flag, which LoginTask reads
 * after a successful login to decide whether to store the user ID.
 */
package com.norvatra.activities.fragment;

import android.widget.CompoundButton;

final class RememberMeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final LoginFragment fragment;

    RememberMeCheckedListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.fragment.loggingIn = true;
        } else {
            this.fragment.loggingIn = false;
        }
    }
}
