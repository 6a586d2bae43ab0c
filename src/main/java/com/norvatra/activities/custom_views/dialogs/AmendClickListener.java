/*
 * Handles the amend button of AmendOrderDialog, reading every input and limit from the owner
 * dialog's fields. A tap passes a one-second guard and a check that both quantity and price are
 * filled in. It then computes the new balance and checks it against the remaining quantity. The
 * price goes through the owner's validatePrice, and an unchanged balance is rejected. Only then
 * are the new quantity and price passed to the owner's AmendListener.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.norvatra.activities.R;

final class AmendClickListener implements View.OnClickListener {
    final AmendOrderDialog owner;

    AmendClickListener(final AmendOrderDialog amendOrderDialog) {
        this.owner = amendOrderDialog;
    }

    @Override
    public final void onClick(final View view) {
        if (SystemClock.elapsedRealtime() - this.owner.lastClickTime < 1000L) {
            return;
        }
        // The timestamp is stored before any validation, so a tap that fails a check still blocks
        // the next one for a second.
        this.owner.lastClickTime = SystemClock.elapsedRealtime();
        // Empty fields stop here, before any parseInt runs on them; the balance, quantity and
        // matched views must hold whole numbers.
        if (this.owner.amendQtyInput.getText().toString().equals("") || this.owner.amendPriceView.getText().toString().equals("")) {
            Toast.makeText(this.owner.context, this.owner.context.getString(R.string.enter_price_qty_reduce), Toast.LENGTH_SHORT).show();
            return;
        }
        // Balance minus amend quantity, scaled by multiplier. Example: factor 100, balance 5,
        // amend 2 gives 300.
        final long balanceDigit = owner.multiplier
                * (Integer.parseInt(owner.balanceQtyView.getText().toString()) - Integer.parseInt(owner.amendQtyInput.getText().toString()));
        // A result of zero or less is rejected as an invalid quantity.
        if (balanceDigit <= 0) {
            Toast.makeText(owner.context, owner.context.getString(R.string.invalid_qty), Toast.LENGTH_SHORT).show();
            return;
        } else {
            int currentQty = Integer.parseInt(owner.quantityView.getText().toString());
            // The scaled new balance may not exceed (quantity - matched) times multiplier.
            long activeQty = currentQty * owner.multiplier
                    - Integer.parseInt(owner.matchedQtyView.getText().toString()) * owner.multiplier;
            // Example: quantity 10, matched 4, multiplier 100 gives a limit of 600; balance 5 with
            // amend -2 gives 700, which is rejected.
            if (balanceDigit > activeQty) {
                Toast.makeText(owner.context, owner.context.getString(R.string.invalid_qty), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String newPrice = this.owner.amendPriceView.getText().toString();
        this.owner.errorDialog = new NoticeDialog2(this.owner.context);
        // When validatePrice returns false nothing is submitted from here.
        if (this.owner.validatePrice(newPrice)) {
            String previousQuantity = this.owner.order.previousQuantity;
            if (previousQuantity != null && !previousQuantity.equals("-")) {
                Integer.parseInt(previousQuantity);
            }
            // Dividing by multiplier undoes the scaling, e.g. 300 / 100 gives a new quantity of
            // 3.
            String newQty = String.valueOf(balanceDigit / this.owner.multiplier);
            // This matches only when the amend amount is 0, for example balance "5" and amend 0
            // gives "5" and the duplicate toast.
            if (newQty
                    .equals(this.owner.balanceQtyView.getText().toString())) {
                Toast.makeText(this.owner.context, this.owner.context.getString(R.string.amend_duplicated), Toast.LENGTH_SHORT).show();
                return;
            }
            // The new balance is submitted, not the entered amend amount.
            this.owner.listener.submitAmend(newQty, this.owner.amendPriceView.getText().toString());
        }
    }
}
