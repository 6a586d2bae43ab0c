package com.norvatra.activities.adapter;

import android.view.View;

/**
 * An OnClickListener that execute when child view is clicked.
 */
/*package*/final class ChildClickListener implements View.OnClickListener {
	final int position;
	/*package*/final FavoriteAdapter adapter;
	
	/*package*/ChildClickListener(FavoriteAdapter parent, int index) {
		adapter = parent;
		position = index;
	}
	
	@Override
	public final void onClick(View v) {
		// The click is dropped while no listener is set; the position is fixed when the row is
		// bound.
		if(adapter.listener != null) {
			adapter.listener.onRowAction(position, RowAction.CHILDVIEW_ONCLICK);
		}
	}
}
