/*
 * On a grid menu click, passes the clicked position unchanged to navigateToTab, then resets the
 * search state.
 */
package com.norvatra.activities;

import com.norvatra.activities.custom_views.grid_menu.OnMenuItemClickListener;

final class GridMenuItemListener implements OnMenuItemClickListener
{
	final MainActivity activity;
		
	GridMenuItemListener(MainActivity activity)
	{
		this.activity = activity;
	}
		
	@Override
    public final void onMenuItemClick(int position)
    {
        activity.navigateToTab(position);
        activity.resetSearchState();
    }

}
