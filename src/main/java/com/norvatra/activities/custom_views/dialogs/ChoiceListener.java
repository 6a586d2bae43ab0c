package com.norvatra.activities.custom_views.dialogs;

/**
 * Hears an OptionListDialog: the tapped position with its String[] row, or the dialog being
 * cancelled without a choice.
 */
public interface ChoiceListener {
    void onOptionSelected(final int position, final String[] option);

    void onCancel();
}
