/*
 * Callbacks for a key-value result, refresh, page selection and completion.
 */
package com.norvatra.activities.adapter;

public interface ViewCallback {
	void onResult(String key, String value);

	void onRefresh();

	void onPageSelected(int index);

	void onFinished();
}
