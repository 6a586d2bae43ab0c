/*
 * Watches the amend-quantity input of AmendOrderDialog and shows the entered amount with its sign
 * flipped in changeQtyView. This matches AmendClickListener, which subtracts the entered amount
 * from the balance. Entering 3 shows "-3", -2 shows "+2", and 0 shows "0".
 */
package com.norvatra.activities.custom_views.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

final class QuantitySignWatcher implements TextWatcher {
    final AmendOrderDialog owner;

    QuantitySignWatcher(final AmendOrderDialog amendOrderDialog) {
        this.owner = amendOrderDialog;
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // Empty input shows "0".
        if (!this.owner.amendQtyInput.getText().toString().equals("")) {
            // Text that is not a whole number, such as a lone "-", makes parseInt throw here and shows "0".
            final int qty;
            try {
                qty = Integer.parseInt(this.owner.amendQtyInput.getText().toString());
            } catch (final NumberFormatException e) {
                this.owner.changeQtyView.setText("0");
                return;
            }
            if (qty < 0) {
                this.owner.changeQtyView.setText(new StringBuilder("+").append(String.valueOf(Math.abs(qty))).toString());
            } else if (qty > 0) {
                this.owner.changeQtyView.setText(new StringBuilder("-").append(String.valueOf(qty)).toString());
            } else {
                this.owner.changeQtyView.setText(String.valueOf(Math.abs(qty)));
            }
        } else {
            this.owner.changeQtyView.setText("0");
        }
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }
}
