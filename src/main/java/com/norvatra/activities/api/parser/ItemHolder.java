/*
 * Pairs an ItemRecord with a piece of text, both set by the constructor and public.
 */
package com.norvatra.activities.api.parser;

import com.norvatra.activities.api.parser.data.ItemRecord;

public final class ItemHolder {
	public String text;
	public ItemRecord item;
	
	public ItemHolder(ItemRecord item, String text) {
		this.text = text;
		this.item = item;
	}
}
