/*
 * Forwards floating menu clicks to the activity's onFloatingMenuSelected; showFloatingMenu
 * installs it.
 */
package com.norvatra.activities;

import com.norvatra.activities.custom_views.floating_menu.OnFloatingMenuClickListener;

final class FloatingMenuListener implements OnFloatingMenuClickListener
{
	final BaseActivity activity;
	
	FloatingMenuListener(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public final void onFloatingMenuClick()
    {
        activity.onFloatingMenuSelected();
    }
}
