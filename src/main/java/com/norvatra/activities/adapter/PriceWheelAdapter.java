/*
 * Supplies a wheel picker with price strings and colours each one against a reference price.
 * getItem lets the base text adapter build or reuse the item view, writes the price into its price
 * view, then compares the value numerically with the reference. setPrices replaces the list
 * contents in place and fires the data-changed event so the wheel redraws.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public final class PriceWheelAdapter extends AbstractWheelTextAdapter {
    private List<String> prices;
    public int referencePrice;

    public PriceWheelAdapter(Context context, List<String> prices, int referencePrice) {
        super(context);

        notifyDataInvalidatedEvent();
        this.prices = prices;
        this.referencePrice = referencePrice;
    }

    @Override
    public final int getItemsCount() {
        return prices.size();
    }

    @Override
    protected final CharSequence getItemText() {
        // Returns empty text because getItem writes each price into the view itself.
        return "";
    }

    @Override
    public final View getItem(int i, View view, ViewGroup parent) {
        view = super.getItem(i, view, parent);

        TextView textView = (TextView) view.findViewById(R.id.price);
        textView.setText(prices.get(i));

        // Colour each price relative to the reference price
        String price = prices.get(i);
        // The integer reference is first formatted by formatThousandths and then parsed, so both
        // sides are compared as doubles. Every price string must parse as a number, or
        // Double.parseDouble throws NumberFormatException. A price exactly equal to the reference
        // gets the unchanged colour.
        String reference = NumberFormatter.formatThousandths(referencePrice);
        if (Double.parseDouble(price) > Double.parseDouble(reference)) {
            textView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
        } else if (Double.parseDouble(price) < Double.parseDouble(reference)) {
            textView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
        } else
            textView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.unchange_text_color));

        return view;
    }

    /**
     * Reuses the existing list object when there is one, so a list handed to the constructor is
     * itself cleared and refilled.
     */
    public final void setPrices(List<String> values) {
        if (prices == null)
            prices = new ArrayList<>();
        else
            prices.clear();

        prices.addAll(values);
        notifyDataChangedEvent();
    }
}
