/*
 * Shows the position summary for one holding from a string array that newInstance stores in the
 * arguments and onCreateView reads before calling bindSummary. bindSummary derives cost and market
 * value from the array and colours the two profit fields by the sign found in one entry.
 * PortfoliosDetailFragment writes new values into the public summaryInfo and lastPriceView and
 * then calls bindSummary again. After onDestroyView drops the array, bindSummary does nothing.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;

public class PortfolioSummaryFragment extends BaseFragment implements View.OnClickListener {
    private TextView qtyView, avgPriceView, costView, marketView, plPriceView, plRateView;
    public TextView lastPriceView;
    /**
     * Indexed by the PortfoliosFragment column constants. Every entry that bindSummary parses must
     * hold a parsable decimal, and the COL_QUANTITY entry must be non-null.
     */
    public String[] summaryInfo;

    public static PortfolioSummaryFragment newInstance(String[] summaryInfo) {
        PortfolioSummaryFragment fragment = new PortfolioSummaryFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArray("SUMMARY_INFO", summaryInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portfolio_summary, viewGroup, false);

        if (getArguments() != null) {
            summaryInfo = getArguments().getStringArray("SUMMARY_INFO");
        }

        qtyView = (TextView) view.findViewById(R.id.Qty);
        avgPriceView = (TextView) view.findViewById(R.id.avgPrice);
        lastPriceView = (TextView) view.findViewById(R.id.last);
        costView = (TextView) view.findViewById(R.id.cost);
        marketView = (TextView) view.findViewById(R.id.market);
        plPriceView = (TextView) view.findViewById(R.id.ulPlPrice);
        plRateView = (TextView) view.findViewById(R.id.ulPlRate);

        bindSummary();

        return view;
    }

    public final void bindSummary() {
        if (summaryInfo != null) {
            qtyView.setText(NumberFormatter.formatGroupedString(summaryInfo[PortfoliosFragment.COL_DIGITS]));

            // Cost is COL_PRICE times COL_DIGITS, rounded to two places before formatting. For
            // example, "1.50" and "1000" give 1500.0, which becomes "1500.00" and is then grouped
            // by formatGroupedDecimals.
            double amount = (Double.parseDouble(summaryInfo[PortfoliosFragment.COL_PRICE]) * Double.parseDouble(summaryInfo[PortfoliosFragment.COL_DIGITS]));
            costView.setText(NumberFormatter.formatGroupedDecimals(String.format("%.2f", Math.round(amount * 100.0) / 100.0), 2));

            avgPriceView.setText(summaryInfo[PortfoliosFragment.COL_PRICE]);

            // A missing or zero COL_CHANGE falls back to COL_EXTRA, both for the shown last price
            // and for the market value.
            if (summaryInfo[PortfoliosFragment.COL_CHANGE] == null ||
                    Double.parseDouble(summaryInfo[PortfoliosFragment.COL_CHANGE]) == 0) {
                lastPriceView.setText(summaryInfo[PortfoliosFragment.COL_EXTRA]);
                amount = Double.parseDouble(summaryInfo[PortfoliosFragment.COL_DIGITS]) * Double.parseDouble(summaryInfo[PortfoliosFragment.COL_EXTRA]);
            } else {
                lastPriceView.setText(summaryInfo[PortfoliosFragment.COL_CHANGE]);
                amount = Double.parseDouble(summaryInfo[PortfoliosFragment.COL_DIGITS]) * Double.parseDouble(summaryInfo[PortfoliosFragment.COL_CHANGE]);
            }

            // updateQuote in PortfoliosDetailFragment stores the change amount in COL_CHANGE_PCT
            // and the percentage in COL_QUANTITY, which is why these two views read those entries.
            plPriceView.setText(summaryInfo[PortfoliosFragment.COL_CHANGE_PCT]);
            plRateView.setText(summaryInfo[PortfoliosFragment.COL_QUANTITY]);

            // With COL_DIGITS 1000 and COL_CHANGE "1.62", the market value is 1620.0 and is shown
            // grouped as "1620.00". A zero product shows plain "0.00" without going through the
            // formatter.
            if (amount == 0) {
                marketView.setText("0.00");
            } else {
                marketView.setText(NumberFormatter.formatGroupedDecimals(String.format("%.2f", amount), 2));
            }

            // The colour depends only on the text of the COL_QUANTITY entry. Exactly "0.00%" gives
            // the default colour; otherwise a "+" gives the up colour, a "-" the down colour, and
            // any other text the unchanged colour. Both profit fields always get the same colour.
            if (!summaryInfo[PortfoliosFragment.COL_QUANTITY].equals("0.00%")) {
                if (summaryInfo[PortfoliosFragment.COL_QUANTITY].contains("+")) {
                    plPriceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                    plRateView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                } else if (summaryInfo[PortfoliosFragment.COL_QUANTITY].contains("-")) {
                    plPriceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                    plRateView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                } else {
                    plPriceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                    plRateView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                }
            } else {
                plPriceView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
                plRateView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.default_text_color));
            }
        }
    }

    @Override
    public final void onPositionChanged(int position) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the array turns any later bindSummary call into a no-op.
        summaryInfo = null;
    }
}
