/*
 * Runnable that shows the trade fragment's progress layout, when one exists, and then sends the
 * realtime setting and the depth request for the stored position, in that order.
 */
package com.norvatra.activities.fragment;

import android.view.View;

final class DelayedVisibilityRunnable implements Runnable {
    final TradeFragment tradeFragment;
    final int position;

    DelayedVisibilityRunnable(TradeFragment fragment, int index) {
        this.tradeFragment = fragment;
        this.position = index;
    }

    @Override
    public final void run() {
        if (tradeFragment.progressLayout != null) {
            tradeFragment.progressLayout.setVisibility(View.VISIBLE);
        }
        tradeFragment.sendRealtimeSetting(position);
        tradeFragment.sendDepthRequest(position);
    }
}
