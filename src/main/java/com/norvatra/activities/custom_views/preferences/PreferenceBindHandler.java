package com.norvatra.activities.custom_views.preferences;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Binds the fragment's preferences to its list when message 1 arrives.
 */
final class PreferenceBindHandler extends Handler {
    final PreferenceFragment fragment;

    PreferenceBindHandler(PreferenceFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == PreferenceFragment.MSG_BIND_PREFERENCES) {
            fragment.bindPreferences();
        }
    }
}
