/*
 * Callbacks a catalog user implements for refreshes, item events with an action and an optional
 * tag, and key/text pairs; ItemCatalog only holds the reference.
 */
package com.norvatra.activities.data.format;

import com.norvatra.activities.records.DataRecord;

public interface ItemCatalogListener {
	 public void onRefresh();
	 public void onItemEvent(String action,DataRecord message);
	 public void onItemEventWithTag(String tag,DataRecord message,String action);
	 public void onKeyValue(String key,String text);
}
