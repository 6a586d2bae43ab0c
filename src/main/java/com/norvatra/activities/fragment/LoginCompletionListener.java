package com.norvatra.activities.fragment;

/**
 * LoginTask calls reconnect on the fragment's presenter after a successful login.
 */
public interface LoginCompletionListener {
    void reconnect();

    void reset();
}
