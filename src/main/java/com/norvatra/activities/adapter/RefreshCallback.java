/*
 * Runs after the 500 ms delay: passes the host's cached rows for the group code to the adapter's
 * mergeRows, then calls onFinished when a listener is set.
 */
package com.norvatra.activities.adapter;

import java.util.List;

/*package*/final class RefreshCallback implements Runnable {
	final DelayedRefresh wrapper;
	
	// Constructor
	RefreshCallback(DelayedRefresh obj) {
		wrapper = obj;
	}
	
	@Override
	public final void run() {
		wrapper.callback.mergeRows((List) wrapper.parent.host.cachedRows.get(String.valueOf(wrapper.code)));
		if (wrapper.parent.host.listener != null) {
			wrapper.parent.host.listener.onFinished();
		}
	}
}
