/*
 * Takes the grid menu fragment out, if there is one, in a single transaction, hiding it first when
 * it is visible.
 */
package com.norvatra.activities;

import android.support.v4.app.FragmentTransaction;

final class HideFragmentTask implements Runnable
{
	final MainActivity activity;
	
	HideFragmentTask(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public final void run()
    {
        if (activity.gridMenuFragment != null)
        {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            if (activity.gridMenuFragment.isVisible())
            {
                ft.hide(activity.gridMenuFragment);
            }
            ft.remove(activity.gridMenuFragment);
            // Lets the commit run even after the activity's state has been saved; this removal is
            // then not kept in the saved state.
            ft.commitAllowingStateLoss();
        }
    }
}
