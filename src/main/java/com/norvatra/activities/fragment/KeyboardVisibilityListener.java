/*
 * Shows or hides the login screen's version label on every layout change, using the gap between
 * the window's visible frame and the root view's height to tell whether the soft keyboard is up.
 */
package com.norvatra.activities.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginFragment fragment;

    KeyboardVisibilityListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        this.fragment.rootView.getWindowVisibleDisplayFrame(rect);
        int height = this.fragment.rootView.getRootView().getHeight();
        // Hide the label while the soft keyboard covers more than 15% of the screen
        if (height - rect.bottom > ((double) height) * 0.15d) {
            this.fragment.versionLabel.setVisibility(View.GONE);
        } else {
            this.fragment.versionLabel.setVisibility(View.VISIBLE);
        }
    }
}
