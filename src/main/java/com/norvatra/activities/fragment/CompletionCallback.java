/*
 * Callback with a single method, which UpdateListOnUiTask calls as the last step of a news list
 * update.
 */
package com.norvatra.activities.fragment;

public interface CompletionCallback {

    void onCompleted();

}
