/*
 * Watches price edits in AmendOrderDialog and shows the amend price minus the original price in
 * changePriceView. Because the code computes the original minus the amend price, the sign is
 * flipped for display. Values of 1 or more get two decimals and smaller values three. Examples:
 * price 10.50 and amend 12.00 show "1.50"; amend 10.20 shows "-0.300".
 */
package com.norvatra.activities.custom_views.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

final class DifferenceWatcher implements TextWatcher {
    final AmendOrderDialog owner;

    DifferenceWatcher(final AmendOrderDialog amendOrderDialog) {
        this.owner = amendOrderDialog;
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        if (!this.owner.amendPriceView.getText().toString().equals("")) {
            float difference = (float) 0;
            // Text that does not parse as a float leaves the difference at 0, so "0" is shown.
            try {
                difference = Float
                        .parseFloat(this.owner.priceView.getText().toString())
                        - Float.parseFloat(this.owner.amendPriceView.getText().toString());
            } catch (Exception e) {
            }
            if (difference < 0.0f) {
                float positive = Math.abs(difference);
                String formatted;
                if (positive >= 1.0f) {
                    formatted = String.format("%.2f", positive);
                } else {
                    formatted = String.format("%.3f", positive);
                }
                owner.changePriceView.setText(formatted);
                return;
            }
            if (difference > 0.0f) {
                String formatted;
                if (difference >= 1.0f) {
                    formatted = String.format("%.2f", difference);
                } else {
                    formatted = String.format("%.3f", difference);
                }
                owner.changePriceView.setText("-".concat(String.valueOf(formatted)));
            } else {
                owner.changePriceView.setText("0");
            }
        } else {
            // An empty amend price shows a change of "0".
            owner.changePriceView.setText("0");
        }
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }
}
