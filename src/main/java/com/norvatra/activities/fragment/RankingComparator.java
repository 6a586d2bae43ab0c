/*
 * Sorts map rows ascending by the integer held in their "RANKING" entry.
 */
package com.norvatra.activities.fragment;

import java.util.Comparator;
import java.util.Map;

final class RankingComparator implements Comparator {
    final TopListingFragment topListingFragment;

    RankingComparator(TopListingFragment fragment) {
        this.topListingFragment = fragment;
    }

    @Override
    public final int compare(Object first, Object second) {
        Map<String, String> firstMap = (Map) first;
        Map<String, String> nextMap = (Map) second;
        Integer ranking1 = Integer.parseInt(firstMap.get("RANKING"));
        Integer ranking2 = Integer.parseInt(nextMap.get("RANKING"));
        // Compared as numbers, so "3" comes before "10"; a missing or non-numeric ranking makes
        // parseInt throw NumberFormatException.
        if (ranking1 < ranking2) {
            return -1;
        }
        return ranking1 > ranking2 ? 1 : 0;
    }
}
