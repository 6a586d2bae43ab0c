/*
 * Process-wide holder of the session countdown timer and the listener it reports timeouts to.
 * SessionTimer reads listener, timer and isTicking directly through package access and restarts
 * timer after each timeout.
 */
package com.norvatra.activities.utils;

import android.os.CountDownTimer;

public final class SessionManager
{
	private static SessionManager instance;
	SessionTimeoutListener listener;
	public CountDownTimer timer;
	boolean isTicking;

	private SessionManager(SessionTimeoutListener listener)
	{
	    this.listener = listener;
	}

	/**
	 * Each call replaces the stored listener, so only the latest caller receives timeouts.
	 */
	public static SessionManager getInstance(SessionTimeoutListener listener)
	{
	    if (instance == null)
        {
            instance = new SessionManager(listener);
        }
        instance.listener = listener;
        return instance;
    }

    /**
     * Does nothing when no timer is set. Clearing timer also stops SessionTimer from restarting it
     * after a finish.
     */
    public final void stop()
	{
	    if (timer != null)
        {
            isTicking = false;
            timer.cancel();
            timer = null;
        }
	}
}
