/*
 * Orders DataRecords by date, newest first. When either record's date is null, the pair compares
 * as equal.
 */
package com.norvatra.activities.records;

import java.util.Comparator;

final class DateDescComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		DataRecord s1 = (DataRecord) o1;
		DataRecord s2 = (DataRecord) o2;
		if (s1.date == null || s2.date == null) {
			return 0;
		}
		return s2.date.compareTo(s1.date);
	}
}
