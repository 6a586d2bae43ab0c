package com.norvatra.activities.adapter;

import android.view.View;

/**
 * An OnClickListener that reports a quotes action for a row.
 */
/*package*/final class QuotesButtonClickListener implements View.OnClickListener {
	final int position;
	/*package*/final FavoriteAdapter adapter;
	
	/*package*/QuotesButtonClickListener(FavoriteAdapter parent, int index) {
		adapter = parent;
		position = index;
	}
	
	@Override
	public final void onClick(View v) {
		// Reports the same QUOTES_BTN action as the quote button, so the listener cannot tell the
		// two apart.
		adapter.listener.onRowAction(position, RowAction.QUOTES_BTN);
	}
}
