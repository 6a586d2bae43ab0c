/*
 * Inflates the quote layout and binds eleven price and volume labels in onCreateView. No values
 * are set here, and onPositionChanged ignores position changes.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatra.activities.R;

public class StockQuoteFragment extends BaseFragment {

    // Labels
    private TextView volume,value,exchangeName,openPrice,closePrice,buyPrice,sellPrice,highPrice,lowPrice,highWeek,lowWeek;

    @Override
    public final void onPositionChanged(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup uses the just-inflated rootView, so the label fields always refer to the
        // current view hierarchy and are rebound whenever the view is recreated.
        View rootView = inflater.inflate(R.layout.fragment_stk_quote, container, false);

        volume = (TextView)rootView.findViewById(R.id.vol);

        value = (TextView)rootView.findViewById(R.id.val);
        exchangeName = (TextView) rootView.findViewById(R.id.exchange_name);
        openPrice = (TextView)rootView.findViewById(R.id.openPrice);

        closePrice = (TextView)rootView.findViewById(R.id.closePrice);

        buyPrice = (TextView) rootView.findViewById(R.id.buyPrice);

        sellPrice =(TextView)rootView.findViewById(R.id.sellPrice);

        highPrice = (TextView)rootView.findViewById(R.id.highPrice);

        lowPrice = (TextView)rootView.findViewById(R.id.lowPrice);

        highWeek = (TextView)rootView.findViewById(R.id.highWeek);

        lowWeek = (TextView)rootView.findViewById(R.id.lowWeek);

        return rootView;
    }
}
