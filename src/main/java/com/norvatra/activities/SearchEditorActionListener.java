/*
 * Handles the search key on the soft keyboard. It sets flagUnused, which SearchTouchListener reads
 * on the next touch-down to hide results. An empty query is refused with a notice; otherwise it
 * hides the keyboard and passes the text to the top fragment when that fragment is a
 * SearchFragment or StockVolSearchFragment.
 */
package com.norvatra.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.fragment.SearchFragment;
import com.norvatra.activities.fragment.StockVolSearchFragment;
import com.norvatra.activities.utils.AndroidUtils;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MainActivity activity;

    SearchEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.flagUnused = true;
            // Only an exactly empty string is refused, so text made only of spaces goes on to the
            // search.
            if (activity.searchText.getText().toString().equals("")) {
                String message = activity.getString(R.string.enter_keyword);
                try {
                    NoticeDialog2 dialog = new NoticeDialog2(activity);
                    // Back and outside touches cannot close the notice; its callback,
                    // DelayedRefreshListener, shows the keyboard again 500 ms after the notice is
                    // acknowledged.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.message = message;
                    dialog.callback = new DelayedRefreshListener(activity);
                    dialog.show();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            AndroidUtils.hideKeyboard(activity, activity.searchText);
            if (activity.fragmentStack != null && activity.fragmentStack.size() > 0
                    && activity.fragmentStack.lastElement() != null) {
                if (activity.fragmentStack.lastElement() instanceof SearchFragment) {
                    ((SearchFragment) activity.fragmentStack.lastElement())
                            .search(activity.searchText.getText().toString());
                    return false;
                }
                if (activity.fragmentStack.lastElement() != null &&
                        activity.fragmentStack.lastElement() instanceof StockVolSearchFragment) {
                    ((StockVolSearchFragment) activity.fragmentStack.lastElement())
                            .search(activity.searchText.getText().toString());
                    return false;
                }
            }
        }
        // Every path returns false, so the action is never reported as consumed.
        return false;
    }
}
