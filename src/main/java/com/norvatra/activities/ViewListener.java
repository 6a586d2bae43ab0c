/*
 * Confirming resets search state only while the activity is backgrounded, then always logs out.
 * Cancelling does nothing.
 */
package com.norvatra.activities;

import com.norvatra.activities.custom_views.dialogs.ConfirmationCallback;

final class ViewListener implements ConfirmationCallback
{
	final MainActivity activity;
		
	ViewListener(MainActivity activity)
	{
		this.activity = activity;
	}
		
	@Override
    public final void onConfirm()
    {
        if (activity.isBackgrounded)
        {
                activity.resetSearchState();
        }
        activity.logout();
    }
    @Override
    public final void onCancel()
    {

    }
}
