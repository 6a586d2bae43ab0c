/*
 * A 20-second countdown with 1-second ticks that marks its owner SessionManager as ticking. When
 * it finishes it reports a timeout to the owner's listener and restarts the owner's current timer.
 */
package com.norvatra.activities.utils;

import android.os.CountDownTimer;

import com.norvatra.activities.api.ApiSettings;

public final class SessionTimer extends CountDownTimer
{
	final SessionManager owner;

    public SessionTimer(SessionManager owner)
	{
        super(20_000, 1_000);
		this.owner = owner;
	}

    @Override
    public final void onFinish()
    {
        owner.isTicking = false;
        // When ApiSettings.debugEnabled is set, one timeout is skipped and the flag is cleared, so
        // the next finish does report.
        if (!ApiSettings.debugEnabled)
            owner.listener.onTimeout();
        else
            ApiSettings.debugEnabled = false;

        // Restarts whatever timer the owner holds now, and does nothing if stop cleared it.
        if (owner.timer != null)
            owner.timer.start();
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        Logger.info("Session", String.valueOf(millisUntilFinished));
        owner.isTicking = true;
    }
}
