/*
 * Holds only package-private view references with no behaviour, so the adapter in this package
 * sets and reads each field directly; every field stays null until that adapter assigns it.
 */
package com.norvatra.activities.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Per-row view cache of MarketSummaryAdapter: the market's figures and its tappable count areas.
 */
final class MarketSummaryHolder {
    TextView marketTitle;
    TextView volume;
    TextView value;
    TextView trans;
    TextView buyRate;
    TextView mktCap;
    TextView total;
    TextView upValue;
    TextView downValue;
    TextView unchangedValue;
    TextView untradeValue;
    TextView suspendValue;
    /**
     * Each of the first five layouts matches by name one of the five count texts above it.
     */
    LinearLayout upLayout;
    LinearLayout downLayout;
    LinearLayout unchangedLayout;
    LinearLayout untradeLayout;
    LinearLayout suspendLayout;
    LinearLayout bottomLayout;
    RelativeLayout topContainer;
}
