/*
 * Receives the full string array of the row tapped in RadioListDialog; the dialog stays open after
 * the call.
 */
package com.norvatra.activities.custom_views.dialogs;

public interface RadioSelectionListener {
    void onSelect(final String[] items);
}
