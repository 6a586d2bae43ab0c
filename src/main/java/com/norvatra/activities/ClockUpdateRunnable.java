/*
 * Runs on the UI thread. It joins ClockTask's head text with the upper-cased tail and shows the
 * result in exchangeTimeView.
 */
package com.norvatra.activities;

final class ClockUpdateRunnable implements Runnable
{
	final ClockTask owner;
	final String[] timeText;
	final String[] meridiemText;

	ClockUpdateRunnable(ClockTask owner,String[] timeText,String[] meridiemText)
	{
		this.owner = owner;
		this.timeText = timeText;
		this.meridiemText = meridiemText;
	}
	
	@Override
    public final void run()
    {
		String value = timeText[0] + meridiemText[0].toUpperCase();		
        owner.activity.exchangeTimeView.setText(value);
    }
}
