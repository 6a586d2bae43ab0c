/*
 * Orders DataRecords by the volume under key "211", parsed as a long, largest first; for example,
 * 500 sorts before 20 because compare returns -1. A value that is not a plain integer, an empty
 * one included, makes parseLong throw NumberFormatException out of the sort.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.records.DataRecord;

import java.util.Comparator;

final class VolumeDescComparator implements Comparator {
    final MarketSummaryListingFragment fragment;

    VolumeDescComparator(MarketSummaryListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        DataRecord record1 = (DataRecord) object1;
        DataRecord record2 = (DataRecord) object2;
        Long volume1 = Long.parseLong(record1.getString("211"));
        Long volume2 = Long.parseLong(record2.getString("211"));

        // The boxed values are unboxed for the relational comparison; equal volumes return 0 and
        // get no further ordering.
        if (volume1 > volume2) {
            return -1;
        } else if (volume1 < volume2) {
            return 1;
        } else {
            return 0;
        }
    }
}
