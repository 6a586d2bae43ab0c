/*
 * Switches the trade screen to buying when the Buy tab is tapped. It restyles both tabs and
 * dividers, hides the order-entry row, shows the validity row, resets the entry type and sets the
 * buy action, then rebuilds the entry form through setupOrderEntry. Finally it moves the price
 * picker to a row matching the stock's best sell price when one exists.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

final class BuyTabClickListener implements View.OnClickListener {
    final TradeFragment fragment;

    BuyTabClickListener(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.buyDivider.setVisibility(View.VISIBLE);
        // setBackgroundResource two lines below replaces this background colour, so the tab ends
        // up showing the buy gradient.
        this.fragment.buyButton.setBackgroundColor(AndroidUtils.resolveAttrData(this.fragment.activity, (int) R.attr.unselected_tab_color));
        this.fragment.buyButton.setBackgroundResource(R.drawable.gradient_buy_tab);
        this.fragment.sellDivider.setBackgroundColor(AndroidUtils.resolveAttrData(this.fragment.activity, (int) R.attr.up_text_color));
        this.fragment.sellButton.setBackgroundColor(AndroidUtils.resolveAttrData(this.fragment.activity, (int) R.attr.unselected_tab_color));
        this.fragment.buyDivider.setBackgroundColor(AndroidUtils.resolveAttrData(this.fragment.activity, (int) R.attr.up_text_color));
        this.fragment.sellButton.setTextColor(AndroidUtils.getColor2(this.fragment.activity, R.color.white));
        this.fragment.orderEntryLayout.setVisibility(View.GONE);
        this.fragment.validityLayout.setVisibility(View.VISIBLE);
        // The entry type goes back to the fragment's default on every Buy tap, so an order type
        // picked earlier is dropped; orderAction is set before setupOrderEntry is called.
        this.fragment.orderEntryType = this.fragment.defaultOrderEntry;
        this.fragment.orderAction = TradeFragment.BUY_ACTION;
        this.fragment.setupOrderEntry();
        // The picker step needs a quote with a best sell price and a label list. sideLabels is
        // read with the same index as priceLabels, so it must be at least as long.
        if (this.fragment.stockInfo != null && this.fragment.stockInfo.bestSellPrice != null && this.fragment.priceLabels != null) {
            boolean z = false;
            int i = 0;
            int i2 = 0;
            // First pass looks for a row whose price string equals the best sell price and whose
            // side label is the best-sell string. Example: priceLabels ["10.5","10.4"], sideLabels
            // [best sell, best buy], bestSellPrice "10.5" selects index 0. Matching is string
            // equality, so "10.50" would not match "10.5".
            while (true) {
                if (i2 >= this.fragment.priceLabels.size()) {
                    break;
                } else if (!((String) this.fragment.priceLabels.get(i2)).equals(this.fragment.stockInfo.bestSellPrice) || !((String) this.fragment.sideLabels.get(i2)).equals(this.fragment.getString(R.string.best_sell))) {
                    i2++;
                } else {
                    this.fragment.selectedIndex = i2;
                    this.fragment.pricePicker.setCurrentItem(this.fragment.selectedIndex);
                    this.fragment.pickerPrefixText.setText((CharSequence) this.fragment.sideLabels.get(this.fragment.selectedIndex));
                    z = true;
                    break;
                }
            }
            // Fallback when the first pass finds nothing: select the first row labelled with the
            // best-buy string, whatever its price. If no row has that label, selectedIndex and the
            // picker keep their previous values.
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
