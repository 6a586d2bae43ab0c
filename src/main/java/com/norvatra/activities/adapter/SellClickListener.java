/*
 * Reports a sell tap on one row to the adapter's listener, passing the row's key 133 value and the
 * position captured when the row was bound.
 */
package com.norvatra.activities.adapter;

import android.view.View;

import java.util.Map;

/*package*/final class SellClickListener implements View.OnClickListener {
	final int position;
	
	/*package*/final FavoriteAdapter adapter;
	
	/*package*/ SellClickListener(FavoriteAdapter parent, int index) {
		adapter = parent;
		position = index;
	}
	
	@Override
	public final void onClick(View v) {
		adapter.listener.onRowActionWithValue(position,
			RowAction.SELL_BTN, (String) ((Map) adapter.rows.get(position)).get("133"));
	}
}
