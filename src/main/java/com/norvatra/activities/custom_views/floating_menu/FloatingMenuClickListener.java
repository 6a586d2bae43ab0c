package com.norvatra.activities.custom_views.floating_menu;

import android.view.View;

/**
 * Passes a tap on the floating button to FloatingMenuManager.listener, when one is set.
 */
final class FloatingMenuClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (FloatingMenuManager.listener != null) {
            FloatingMenuManager.listener.onFloatingMenuClick();
        }
    }
}
