/*
 * Uses the same case-insensitive key "265" ordering as NameAscComparator but swaps the operands to
 * sort descending, so "b" comes before "A". An argument that is not a DataRecord makes the cast
 * throw ClassCastException.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.records.DataRecord;

import java.util.Comparator;

final class NameDescComparator implements Comparator {
    final MarketSummaryListingFragment fragment;

    NameDescComparator(MarketSummaryListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        DataRecord record1 = (DataRecord) object1;
        DataRecord record2 = (DataRecord) object2;
        return record2.getString("265").compareToIgnoreCase(record1.getString("265"));
    }
}
