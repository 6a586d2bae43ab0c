/*
 * Holds the views of one stock row for a MarketDetailAdapter: the stock name and code text, the
 * add-favourite button and the three containers around them. All views are looked up once when the
 * holder is created. The button's typeface is set at that point from the owner's context. No click
 * handling is attached here.
 */
package com.norvatra.activities.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

public final class StockItemViewHolder extends RecyclerView.ViewHolder {
	public Button addFavButton;
	public RelativeLayout favContainer;
	final MarketDetailAdapter owner;
	public RelativeLayout stkCodeContainer;
	public RelativeLayout stkNameContainer;
	public TextView stockCodeView;
	public TextView stockNameView;

	public StockItemViewHolder(final MarketDetailAdapter owner, final View itemView) {
		super(itemView);
		this.owner = owner;
		this.stockNameView = ((TextView) itemView.findViewById(R.id.market_stocks_list_view_item_stock_name));
		this.stockCodeView = ((TextView) itemView.findViewById(R.id.market_stocks_list_view_item_stock_code));
		this.addFavButton = ((Button) itemView.findViewById(R.id.market_stocks_list_view_item_add_fav_btn));
		final Button addFavButton = this.addFavButton;
		// Set once at creation, so binds need not set the button font again.
		addFavButton.setTypeface(AndroidUtils.loadTypeface(owner.context, "font/Roboto-Medium.ttf"));
		this.favContainer = ((RelativeLayout) itemView.findViewById(R.id.fav_container));
		this.stkNameContainer = ((RelativeLayout) itemView.findViewById(R.id.stkname_container));
		this.stkCodeContainer = ((RelativeLayout) itemView.findViewById(R.id.stkcode_container));
	}
}
