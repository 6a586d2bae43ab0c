package com.norvatra.activities.custom_views;

import android.view.View;

/**
 * A tap on a tab title shows its page; a long press hands the tab's position to the strip's
 * SelectionListener, when one is set.
 */
final class TabClickListener implements View.OnClickListener, View.OnLongClickListener {
    final PagerSlidingTabStrip strip;
    final int position;

    TabClickListener(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        strip.pager.setCurrentItem(position);
    }

    @Override
    public final boolean onLongClick(View v) {
        if (strip.selectionListener == null) {
            return false;
        }
        strip.selectionListener.onSpinnerSelected(Integer.valueOf(position));
        return true;
    }
}
