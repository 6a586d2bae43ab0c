/*
 * Shows the floating menu again and turns search mode off.
 */
package com.norvatra.activities;

final class ShowViewsRunnable implements Runnable
{
	final MainActivity activity;
	
	ShowViewsRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public final void run()
    {
        activity.setFloatingMenuVisible(true);
        activity.setSearchMode(false);
    }
}
