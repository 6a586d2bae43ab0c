/*
 * Reports a buy tap on one row to the adapter's listener, passing the row's key 136 value and the
 * position captured when the row was bound.
 */
package com.norvatra.activities.adapter;

import android.view.View;

import java.util.Map;

/*package*/ final class BuyClickListener implements View.OnClickListener {
	final int position;
	/*package*/final FavoriteAdapter adapter;
	
	
	/*package*/ BuyClickListener(FavoriteAdapter parent, int index) {
		adapter = parent;
		position = index;
	}
	
	@Override
	public final void onClick(View v) {
		adapter.listener.onRowActionWithValue(position,
			RowAction.BUY_BTN, (String) ((Map) adapter.rows.get(position)).get("136"));
	}
}
