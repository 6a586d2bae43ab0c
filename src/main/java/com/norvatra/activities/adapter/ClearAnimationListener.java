/*
 * Clears the slide animation from the two H2 cells of a TopListAdapter row when a price-change
 * animation ends; the start and repeat callbacks do nothing.
 */
package com.norvatra.activities.adapter;

import android.view.animation.Animation;

final class ClearAnimationListener implements Animation.AnimationListener {
    final TopListAdapter adapter;

    ClearAnimationListener(TopListAdapter topListAdapter) {
        adapter = topListAdapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationStart(final Animation animation) {
        //ignore
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The holder is read from the adapter when the animation ends, so it is whichever row
        // getView bound most recently.
        adapter.holder.h2Row1.clearAnimation();
        adapter.holder.h2Row2.clearAnimation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationRepeat(final Animation animation) {
        //ignore
    }
}
