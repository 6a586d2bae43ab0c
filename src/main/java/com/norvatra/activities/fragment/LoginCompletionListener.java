package com.norvatra.activities.fragment;

/**
 * LoginTask calls refresh2 on the fragment's presenter after a successful login.
 */
public interface LoginCompletionListener {
    void refresh2();

    void reset();
}
