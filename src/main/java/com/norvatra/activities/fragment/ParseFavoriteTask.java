/*
 * Parses a favorite group body off the UI thread into the repository, copies the repository's
 * groups to the fragment, then posts ApplyFavoriteUiTask to the UI thread.
 */
package com.norvatra.activities.fragment;

final class ParseFavoriteTask implements Runnable{

    final FavoriteResponseHandler handler;

    final String body;

    ParseFavoriteTask(final FavoriteResponseHandler favoriteResponseHandler, final String body) {
        this.handler = favoriteResponseHandler;
        this.body = body;
    }

    @Override
    public final void run() {
        handler.fragment.dataManager.loadGroups(body);
        handler.fragment.groups = handler.fragment.dataManager.groups;
        // If the activity is gone, the groups are still stored but nothing is redrawn.
        if (handler.fragment.activity != null) {
            handler.fragment.activity.runOnUiThread(new ApplyFavoriteUiTask(this));
        }
    }
}
