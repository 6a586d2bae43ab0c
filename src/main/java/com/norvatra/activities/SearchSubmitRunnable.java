/*
 * Hides the keyboard and, when the top of fragmentStack is a SearchFragment, runs its search with
 * the current text of the search field. Unlike the editor action, it does not search when a
 * StockVolSearchFragment is on top.
 */
package com.norvatra.activities;

import com.norvatra.activities.fragment.SearchFragment;
import com.norvatra.activities.utils.AndroidUtils;

final class SearchSubmitRunnable implements Runnable {
    final MainActivity activity;

    SearchSubmitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AndroidUtils.hideKeyboard(activity, activity.searchText);
        if (activity.fragmentStack != null && activity.fragmentStack.size() > 0
                && activity.fragmentStack.lastElement() != null) {
            if (activity.fragmentStack.lastElement() instanceof SearchFragment) {
                ((SearchFragment) activity.fragmentStack.lastElement())
                        .search(activity.searchText.getText().toString());
            }
        }
    }
}
