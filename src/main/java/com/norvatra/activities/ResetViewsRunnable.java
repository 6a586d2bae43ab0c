/*
 * Clears the search text, hides the floating menu and turns search mode on.
 */
package com.norvatra.activities;

final class ResetViewsRunnable implements Runnable
{
	final MainActivity activity;
	
	ResetViewsRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public final void run()
    {
        activity.searchText.setText("");
        activity.setFloatingMenuVisible(false);
        activity.setSearchMode(true);
    }
}
