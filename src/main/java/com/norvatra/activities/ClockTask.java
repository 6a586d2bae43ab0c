/*
 * A timer task that moves the activity's stream clock forward by one second on each run, formats
 * it, splits the text in two and passes the parts to the UI thread through ClockUpdateRunnable.
 */
package com.norvatra.activities;

import java.text.SimpleDateFormat;
import java.util.TimerTask;

final class ClockTask extends TimerTask
{
	final MainActivity activity;
	
	ClockTask(MainActivity activity)
	{
		this.activity= activity;
	}
	
	@Override
    public final void run()
    {
        // The clock counts runs from lastStreamTime rather than reading the system time.
        activity.lastStreamTime += 1000L;
        SimpleDateFormat[] clockFormat = new SimpleDateFormat[1];
        clockFormat[0] = new SimpleDateFormat("dd/MM/yyyy, hh:mm:ss a");
        String TIME = clockFormat[0].format(Long.valueOf(activity.lastStreamTime));
        final String[] line1 = new String[1];
        // The last four characters are split off. For text ending in 11:30:05 pm, the tail is "5
        // pm" and the head is everything before it.
        line1[0] = TIME.substring(0, TIME.length() - 4);
        final String[] line2 = new String[1];
        line2[0] = TIME.substring(TIME.length() - 4, TIME.length());
        Runnable action = new ClockUpdateRunnable(this,line1,line2);
        activity.runOnUiThread(action);
    }
}
