/*
 * Outcome of a ConfirmationDialog: the positive button calls onConfirm, the negative button calls
 * onCancel, and the dialog closes after either.
 */
package com.norvatra.activities.custom_views.dialogs;

public interface ConfirmationCallback {
    void onConfirm();

    void onCancel();
}
