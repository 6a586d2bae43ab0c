/*
 * Consumes long clicks without acting on them, holding the account summary fragment it was built
 * with.
 */
package com.norvatra.activities.fragment;

import android.view.View;

final class AccSummaryLongClickListener implements View.OnLongClickListener {

    private final AccSummaryFragment fragment;

    AccSummaryLongClickListener(AccSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning true marks the long click as handled, so no further long-click handling runs.
        return true;
    }
}
