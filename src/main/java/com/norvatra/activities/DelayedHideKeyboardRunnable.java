/*
 * Runs later for DelayedRefreshListener and shows the soft keyboard for that listener's activity,
 * which it reaches through the stored parent.
 */
package com.norvatra.activities;

import com.norvatra.activities.utils.AndroidUtils;

final class DelayedHideKeyboardRunnable implements Runnable {
    final DelayedRefreshListener parent;

    DelayedHideKeyboardRunnable(DelayedRefreshListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AndroidUtils.showKeyboard(parent.activity);
    }
}
