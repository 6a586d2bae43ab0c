package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

/**
 * Switches the form to sell. Unlike buy, it keeps orderEntryType as it is and does not rebuild the
 * order entry.
 */
final class SellTabClickListener implements View.OnClickListener {
    final TradeFragment fragment;

    SellTabClickListener(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.buyButton.setBackgroundColor(AndroidUtils.resolveAttrData(this.fragment.activity, (int) R.attr.unselected_tab_color));
        this.fragment.sellDivider.setVisibility(View.VISIBLE);
        this.fragment.sellDivider.setBackgroundColor(AndroidUtils.resolveAttrData(this.fragment.activity, (int) R.attr.down_text_color));
        this.fragment.buyDivider.setBackgroundColor(AndroidUtils.resolveAttrData(this.fragment.activity, (int) R.attr.down_text_color));
        this.fragment.sellButton.setBackgroundResource(R.drawable.gradient_sell_tab);
        this.fragment.buyButton.setTextColor(AndroidUtils.getColor2(this.fragment.activity, R.color.white));
        this.fragment.orderEntryLayout.setVisibility(View.VISIBLE);
        // Validity is shown only for entry type 0; OrderTypeSelectListener hides it for non-Normal
        // types.
        if (this.fragment.orderEntryType == 0) {
            this.fragment.validityLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.validityLayout.setVisibility(View.GONE);
        }
        this.fragment.orderAction = TradeFragment.SELL_ACTION;
        // Preselects the row whose price equals the best buy price and whose side is best_buy.
        if (this.fragment.stockInfo != null && this.fragment.stockInfo.bestBuyPrice != null && this.fragment.priceLabels != null) {
            boolean z = false;
            int i = 0;
            int i2 = 0;
            while (true) {
                if (i2 >= this.fragment.priceLabels.size()) {
                    break;
                } else if (!((String) this.fragment.priceLabels.get(i2)).equals(this.fragment.stockInfo.bestBuyPrice) || !((String) this.fragment.sideLabels.get(i2)).equals(this.fragment.getString(R.string.best_buy))) {
                    i2++;
                } else {
                    this.fragment.selectedIndex = i2;
                    this.fragment.pricePicker.setCurrentItem(this.fragment.selectedIndex);
                    this.fragment.pickerPrefixText.setText((CharSequence) this.fragment.sideLabels.get(this.fragment.selectedIndex));
                    z = true;
                    break;
                }
            }
            // Otherwise the first best_buy row is used, and with no match selectedIndex stays
            // unchanged. Example: sides [best_sell, best_buy, best_buy], prices
            // ["1.22","1.20","1.19"]; best buy "1.19" selects 2, "1.18" selects 1.
            if (!z) {
                while (true) {
                    if (i >= this.fragment.priceLabels.size()) {
                        break;
                    } else if (((String) this.fragment.sideLabels.get(i)).equals(this.fragment.getString(R.string.best_buy))) {
                        this.fragment.selectedIndex = i;
                        this.fragment.pricePicker.setCurrentItem(this.fragment.selectedIndex);
                        this.fragment.pickerPrefixText.setText((CharSequence) this.fragment.sideLabels.get(this.fragment.selectedIndex));
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
    }
}
