/*
 * Finds a watch-list row's widgets once, some from the row root and some from its expand_view
 * child. It also gives the buy, sell and quote buttons a bold Roboto typeface loaded through
 * AndroidUtils using the owning FavoriteAdapter's context. Most fields are public or
 * package-visible, so the adapter writes quote values into them directly.
 */
package com.norvatra.activities.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

/**
 * Holds the views of a watch list row, looked up once so the quote widgets can be updated
 * without repeated lookups.
 */
public final class WatchListRowViews {
    /**
     * changeValue comes from the row root; changePerValue and both change labels come from
     * expandView.
     */
    public TextView stockName, changeLabel, changePerLabel, lastDonePrice, changeValue, changePerValue, volume, buyRate, buyVolume, sellVolume, buyTrans, sellTrans;
    ImageView lastDoneArrow;
    Button sellButton, buyButton, quoteButton;
    private View expandView;
    RelativeLayout topLayout;
    private LinearLayout marketTrendLayout;
    private ListView marketDepthList;
    /**
     * The owning adapter; its context field is what the typeface loading uses.
     */
    final FavoriteAdapter fragment;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WatchListRowViews(FavoriteAdapter fragment, View view) {

        this.fragment = fragment;

        lastDonePrice = (TextView) view.findViewById(R.id.last_done_price);
        stockName = (TextView) view.findViewById(R.id.watch_list_row_item_stock_name);
        volume = (TextView) view.findViewById(R.id.watch_list_row_item_vol);
        buyButton = (Button) view.findViewById(R.id.buy_btn);
        sellButton = (Button) view.findViewById(R.id.sell_btn);
        // loadTypeface is called once per button with the same asset path, three calls per row.
        buyButton.setTypeface(AndroidUtils.getInstance().loadTypeface(fragment.context, "font/Roboto-Bold.ttf"));
        sellButton.setTypeface(AndroidUtils.getInstance().loadTypeface(fragment.context, "font/Roboto-Bold.ttf"));
        // Must be found before any lookup scoped to expandView that follows.
        expandView = view.findViewById(R.id.expand_view);
        quoteButton = (Button) expandView.findViewById(R.id.quote_button);
        quoteButton.setTypeface(AndroidUtils.getInstance().loadTypeface(fragment.context, "font/Roboto-Bold.ttf"));
        marketTrendLayout = (LinearLayout) expandView.findViewById(R.id.marketTrend);
        changeValue = (TextView) view.findViewById(R.id.change_value);
        changePerValue = (TextView) expandView.findViewById(R.id.change_per_value);
        changeLabel = (TextView) expandView.findViewById(R.id.change_lbl);
        changePerLabel = (TextView) expandView.findViewById(R.id.change_per_lbl);
        lastDoneArrow = (ImageView) view.findViewById(R.id.last_done_arrow);
        buyRate = (TextView) view.findViewById(R.id.buyRate);
        buyVolume = (TextView) view.findViewById(R.id.buyVol);
        sellVolume = (TextView) view.findViewById(R.id.sellVol);
        buyTrans = (TextView) view.findViewById(R.id.buyTrans);
        sellTrans = (TextView) view.findViewById(R.id.sellTrans);
        marketDepthList = (ListView) view.findViewById(R.id.marketDepthList);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
    }
}
