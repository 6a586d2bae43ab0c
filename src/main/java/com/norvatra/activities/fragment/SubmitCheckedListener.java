/*
 * Toggles between direct submission and preview from a check box. Checked clears directOrder and
 * shows the submit string on the order button; unchecked sets directOrder and shows the
 * order-preview string. The box's drawable is swapped to the themed on or off image to match.
 */
package com.norvatra.activities.fragment;

import android.widget.CompoundButton;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

final class SubmitCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TradeFragment fragment;

    SubmitCheckedListener(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.fragment.directOrder = false;
            this.fragment.orderButton.setText(this.fragment.getString(R.string.submit));
            this.fragment.skipConfirmBox.setButtonDrawable(AndroidUtils.resolveAttrResourceId(this.fragment.activity, R.attr.checkbox_on));
            return;
        }
        this.fragment.directOrder = true;
        this.fragment.orderButton.setText(this.fragment.getString(R.string.order_preview));
        this.fragment.skipConfirmBox.setButtonDrawable(AndroidUtils.resolveAttrResourceId(this.fragment.activity, R.attr.checkbox_off));
    }
}
