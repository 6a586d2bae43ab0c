/*
 * When the grid menu closes, resets the activity's search state.
 */
package com.norvatra.activities;

import com.norvatra.activities.custom_views.grid_menu.OnMenuCloseListener;

final class GridMenuListener implements OnMenuCloseListener
{
	final MainActivity activity;
		
	GridMenuListener(MainActivity activity)
	{
		this.activity = activity;
	}
		
	@Override
    public final void onMenuClose()
    {
	    activity.resetSearchState();
    }
}
