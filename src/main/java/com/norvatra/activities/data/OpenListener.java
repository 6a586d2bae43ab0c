/*
 * Callback run from SocketListener.onOpen after the manager's connected flag is set.
 */
package com.norvatra.activities.data;

public interface OpenListener {
	public void onOpen();
}
