/*
 * Handles the validity dialog. Choosing the Today option writes it to the label and sets order
 * code 1001. Any other choice opens the fragment's date picker instead. The dialog is dismissed in
 * every case except cancel.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;

final class ExpiryChoiceListener implements ChoiceListener {
    final TradeFragment fragment;

    ExpiryChoiceListener(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onOptionSelected(int i, String[] strArr) {
        // With a null option array, only the dismissal runs. Only the first string of the chosen
        // option is compared.
        if (strArr != null) {
            if (strArr[0].equals(this.fragment.getString(R.string.today))) {
                this.fragment.spinnerText.setText(strArr[0]);
                this.fragment.orderCode = 1001;
            } else {
                this.fragment.datePicker.show(this.fragment.getActivity().getFragmentManager(), "Datepickerdialog");
            }
        }
        this.fragment.validityDialog.dismiss();
    }
}
