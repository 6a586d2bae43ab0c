/*
 * Handles the reply to a MainActivity request. Every outcome hides the loading layout. A result
 * logs the user out locally and shows the login screen. Timeouts, network failures and server
 * errors each show a session-end notice.
 */
package com.norvatra.activities;

import android.view.View;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.model.LoginData;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.SessionManager;

import java.net.SocketTimeoutException;

final class ApiResponseCallback implements StringResultCallback
{
	final MainActivity activity;
	final boolean isCancelled; 
	
	ApiResponseCallback(MainActivity activity)
	{
		this.activity = activity;
		this.isCancelled = false;
	}
		
	@Override
    public final void onResult(String result)
    {
        activity.loadingLayout.setVisibility(View.GONE);
        if (!isCancelled)
        {
            activity.hideFloatingMenu();
            activity.searchLayout.setVisibility(View.GONE);
            activity.toolbarLayout.setVisibility(View.VISIBLE);
            // The reset is done through the activity's fields, so prefs may still be null here and
            // is loaded on demand.
            activity.isStopping = false;
            if (activity.prefs == null)
            {
                activity.prefs = AppPreferences.getInstance(activity);
            }
            // Clears every stored credential, including the saved login data, so the next start
            // has nothing to resume from.
            activity.prefs.setLoginSession("");
            activity.prefs.setPassword("");
            activity.prefs.setUserId("");
            activity.prefs.saveLoginData((LoginData) null);
            activity.prefs.setNextTradeDate("");
            // Static flag shared by all MainActivity instances, read by SendSessionDataTask to
            // skip refreshing screens.
            MainActivity.loginRequired = true;
            activity.gridMenuFragment = null;
            activity.stopStreamingSession();
            activity.clearFragmentStack();
            activity.showLogin("YES");
            // The timer is cancelled and purged, and the clock is reset, only when one exists; a
            // null timer leaves the clock untouched.
            if (activity.timer != null)
            {
                activity.timer.cancel();
                activity.timer.purge();
                activity.reset();
            }
            activity.titleView.setText("");
            activity.searchText.setText("");
            activity.exchangeTimeView.setText("");
            SessionManager.getInstance(activity).stop();
        }
    }
    @Override
    public final void onError(Throwable error)
    {
        activity.loadingLayout.setVisibility(View.GONE);
        // A timeout always shows its notice.
        if (error instanceof SocketTimeoutException)
        {
            activity.showSessionEndNotice(activity.getString(R.string.connection_timeout));
        } else
        {
            // Any other error shows the no-network notice only while networkDown is false;
            // otherwise nothing is shown.
            if (!activity.networkDown)
            {
                activity.onConnectionLost();
                activity.showSessionEndNotice(activity.getString(R.string.no_network));
            }
        }
    }
	    	    
	@Override
    public final void onServerError(String result)
    {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.showSessionEndNotice(result);
    }
}
