/*
 * Handles the order-type dialog. "Normal" restores the default entry type and shows the validity
 * row. Any other choice switches to the alternative entry type, hides validity and forces order
 * code 1001. Either way the option list is rebuilt so the chosen entry carries "1" in its third
 * field, and the dialog is always dismissed.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.custom_views.dialogs.ChoiceListener;

final class OrderTypeSelectListener implements ChoiceListener {
    final TradeFragment fragment;

    OrderTypeSelectListener(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onOptionSelected(int i, String[] strArr) {
        if (strArr != null) {
            this.fragment.orderEntrySpinnerText.setText(strArr[0]);
            if (strArr[0].equals("Normal")) {
                this.fragment.orderEntryType = this.fragment.defaultOrderEntry;
                this.fragment.validityLayout.setVisibility(View.VISIBLE);
                this.fragment.orderEntryOptions.clear();
                // Option arrays are {label, "0", flag}, and the third field is "1" only for the
                // entry just chosen.
                this.fragment.orderEntryOptions.add(new String[]{"Normal", "0", "1"});
                this.fragment.orderEntryOptions.add(new String[]{"IDSS", "0", "0"});
            } else {
                // With the validity row hidden, the order code is forced to 1001, the same code
                // the Today choice sets.
                this.fragment.orderEntryType = this.fragment.maxPriceRows;
                this.fragment.validityLayout.setVisibility(View.GONE);
                this.fragment.orderCode = 1001;
                this.fragment.orderEntryOptions.clear();
                this.fragment.orderEntryOptions.add(new String[]{"Normal", "0", "0"});
                this.fragment.orderEntryOptions.add(new String[]{"IDSS", "0", "1"});
            }
            this.fragment.orderEntryDialog.setOptions(this.fragment.orderEntryOptions);
        }
        this.fragment.orderEntryDialog.dismiss();
    }
}
