/*
 * Turns orientation changes into activity calls: portrait calls onViewResumed, landscape calls
 * onViewHidden.
 */
package com.norvatra.activities;

import com.norvatra.activities.sensor.OrientationListener;

final class ActivityCallbacks implements OrientationListener
{
	final BaseActivity activity;
	
	ActivityCallbacks(BaseActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
    public final void onPortrait()
    {
        activity.onViewResumed();
    }

	@Override
    public final void onLandscape()
    {
       activity.onViewHidden();
    }
}
