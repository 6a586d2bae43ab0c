/*
 * Runs on the UI thread, posted by QuoteRowsLoader, and schedules a RefreshCallback 500 ms later
 * on that thread, carrying the loader, adapter and group code.
 */
package com.norvatra.activities.adapter;

import android.os.Handler;

final class DelayedRefresh implements Runnable {
	final QuoteRowsLoader parent;
	final WidgetListAdapter callback;
	final int code;

	// Constructor
	DelayedRefresh(QuoteRowsLoader obj, WidgetListAdapter adapter, int type) {
		parent = obj;
		callback = adapter;
		code = type;
	}

	@Override
	public final void run() {
		(new Handler()).postDelayed(new RefreshCallback(this), 500L);
	}
}
