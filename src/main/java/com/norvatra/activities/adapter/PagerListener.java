/*
 * Receives page events forwarded from the pager: refresh requests and two-string actions.
 */
package com.norvatra.activities.adapter;

public interface PagerListener {
	public void onRefresh();

	public void onAction(String action, String data);
}
