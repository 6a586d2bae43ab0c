/*
 * Callback interface receiving a pair of integers when a value changes.
 */
package com.norvatra.activities.fragment;

public interface ValueChangeListener {
    void onValueChanged(int first, int second);
}
