/*
 * Orders rows by the key 3 name, ignoring case, with rows lacking a name placed first and two
 * nameless rows equal; for example apple sorts before Banana.
 */
package com.norvatra.activities.adapter;

import java.util.Comparator;
import java.util.Map;

/**
 * Watch list row comparator by stock name.
 */
/*package*/final class NameComparator2 implements Comparator {
	final FavoriteAdapter adapter;
	
	/*package*/ NameComparator2 (FavoriteAdapter item) {
		adapter = item;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		Map<String, String> r1 = (Map<String, String>) object1;
		Map<String, String> r2 = (Map<String, String>) object2;

		if (r1.get("3") == null)
		{
			if(r2.get("3") == null) {
				return 0;
			}
			return -1;
		}
		else if(r2.get("3") == null)
		{
			return 1;
		}

		return r1.get("3").toString().compareToIgnoreCase(r2.get("3").toString());
	}
}
