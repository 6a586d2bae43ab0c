package com.norvatra.activities.custom_views;

import android.view.View;

/**
 * The add button after the last tab; the listener gets a String, which stands for "add".
 */
final class AddTabClickListener implements View.OnClickListener {
    final PagerSlidingTabStrip strip;

    AddTabClickListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onClick(View v) {
        if (strip.selectionListener != null) {
            strip.selectionListener.onSpinnerSelected("add");
        }
    }
}
