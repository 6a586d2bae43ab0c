/*
 * Two-way callback, with one method for confirming and one for cancelling.
 */
package com.norvatra.activities.fragment;

public interface DualActionListener {
    void onConfirm();
    void onCancel();
}
