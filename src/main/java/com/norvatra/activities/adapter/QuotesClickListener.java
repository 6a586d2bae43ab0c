package com.norvatra.activities.adapter;

import android.view.View;

/**
 * An OnClickListener that execute when quotes button is clicked.
 */
/*package*/final class QuotesClickListener implements View.OnClickListener {
	final int position;
	/*package*/final FavoriteAdapter adapter;
	
	/*package*/QuotesClickListener(FavoriteAdapter parent, int index) {
		adapter = parent;
		position = index;
	}
	
	@Override
	public final void onClick(View v) {
		// Needs a listener to be set, as there is no null check here.
		adapter.listener.onRowAction(position, RowAction.QUOTES_BTN);
	}
}
