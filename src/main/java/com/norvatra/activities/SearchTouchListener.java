/*
 * On the first touch-down after a search action, which flagUnused marks, hides the results of the
 * top search fragment. The flag is cleared at once, so later touches do nothing until the next
 * search.
 */
package com.norvatra.activities;

import android.view.MotionEvent;
import android.view.View;

import com.norvatra.activities.fragment.SearchFragment;
import com.norvatra.activities.fragment.StockVolSearchFragment;

final class SearchTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    SearchTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, so moves and lifts are ignored.
        if (event.getAction() == 0 && activity.flagUnused) {
            activity.flagUnused = false;
            if (activity.fragmentStack != null && activity.fragmentStack.size() > 0) {
                if (activity.fragmentStack.lastElement() != null &&
                        activity.fragmentStack.lastElement() instanceof SearchFragment) {
                    ((SearchFragment) activity.fragmentStack.lastElement()).hideResults();
                    return false;
                }
                if (activity.fragmentStack.lastElement() != null &&
                        activity.fragmentStack.lastElement() instanceof StockVolSearchFragment) {
                    StockVolSearchFragment fragment = (StockVolSearchFragment) activity.fragmentStack.lastElement();
                    // Both views must exist, otherwise the StockVolSearchFragment results stay
                    // visible.
                    if (fragment.resultListView != null && fragment.searchProgress != null) {
                        fragment.resultListView.setVisibility(View.GONE);
                        fragment.searchProgress.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
