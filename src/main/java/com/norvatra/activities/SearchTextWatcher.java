/*
 * Debounces typing in the search field and swaps the clear button and the cancel icon depending on
 * whether the field is empty.
 */
package com.norvatra.activities;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit that leaves three or more characters cancels the pending clearRunnable and
        // reposts it 1000 ms later; typing "abc" and then "d" within a second leaves one run, a
        // second after "d".
        if (activity.searchText.getText().length() >= 3) {
            if (activity.handler == null) {
                activity.handler = new Handler();
            }
            activity.handler.removeCallbacks(activity.clearRunnable);
            activity.handler.postDelayed(activity.clearRunnable, 1000L);
        } else if (activity.handler != null && activity.clearRunnable != null) {
            activity.handler.removeCallbacks(activity.clearRunnable);
        }
        if (activity.searchText.getText().toString().length() > 0) {
            // The clear button shows while there is text, and the cancel icon shows when the field
            // is empty.
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.cancelSearchIcon.setVisibility(View.INVISIBLE);
        } else {
            activity.clearButton.setVisibility(View.INVISIBLE);
            activity.cancelSearchIcon.setVisibility(View.VISIBLE);
        }
    }
}
