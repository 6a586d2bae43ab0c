/*
 * Callback that receives a parsed message object together with the raw text it was parsed from.
 */
package com.norvatra.activities.data;

public interface MessageListener {
	public void onMessage(Object data,String message);
}
