/*
 * Subclass of AccSummaryWebViewClient that hands the fragment to its parent and also keeps it in
 * its own field.
 */
package com.norvatra.activities.fragment;

final class AccSummaryHolder extends AccSummaryWebViewClient {

    final AccSummaryFragment summaryFragment;

    AccSummaryHolder(AccSummaryFragment accSummaryFragment) {
        super(accSummaryFragment);
        this.summaryFragment = accSummaryFragment;
    }

}
