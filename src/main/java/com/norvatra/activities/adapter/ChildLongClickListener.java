package com.norvatra.activities.adapter;

import android.view.View;

/**
 * An OnLongClickListener that execute when child view is long-clicked.
 */
/*package*/final class ChildLongClickListener implements View.OnLongClickListener {
	final int position;
	/*package*/final FavoriteAdapter adapter;
	
	/*package*/ChildLongClickListener(FavoriteAdapter parent, int index) {
		adapter = parent;
		position = index;
	}
	
		@Override
	public final boolean onLongClick(View v) {
		if(adapter.listener != null) {
			adapter.listener.onRowAction(position, RowAction.CHILDVIEW_ONLONGCLICK);
		}
		
		// Returning false leaves the long press unconsumed, so on release the view's click
		// listener also fires.
		return false;
	}
}
