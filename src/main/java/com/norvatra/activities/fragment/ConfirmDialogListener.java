/*
 * Confirmation contract: a plain confirm, or a confirm carrying two strings.
 */
package com.norvatra.activities.fragment;

public interface ConfirmDialogListener {
    void onConfirm();

    void onConfirmWith(String scrip, String quantity);
}
