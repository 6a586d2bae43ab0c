/*
 * Receives session timeout notices from SessionTimer through SessionManager's stored listener.
 */
package com.norvatra.activities.utils;

public interface SessionTimeoutListener
{
	void onTimeout();
}
