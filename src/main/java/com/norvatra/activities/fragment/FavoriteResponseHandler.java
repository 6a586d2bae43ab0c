/*
 * Receives the string result of a favorite group request and routes it by outcome. The request
 * code it carries is the one ApplyFavoriteUiTask later switches on. A body containing SESSEXPD is
 * parsed by LoginHtmlParser and its sessionExpired text is shown as a toast. Any other non-empty
 * body is parsed on a new thread by ParseFavoriteTask. Errors show a timeout or no-network
 * message.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class FavoriteResponseHandler implements StringResultCallback {

    final FavoriteFragment fragment;

    final int requestCode;

    FavoriteResponseHandler(FavoriteFragment favoriteFragment, int requestCode) {
        this.fragment = favoriteFragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void onResult(String str) {
        // Each callback returns early once the fragment is detached, because each one uses the
        // fragment's activity or string resources.
        if (!fragment.isAdded()) return;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        // A null or empty body only hides the progress bar; no parse and no UI update follows.
        if (str == null || str.length() <= 0) return;
        if (str.contains("SESSEXPD")) {
            LoginHtmlParser htmlParser = LoginHtmlParser.getInstance(fragment.activity);
            htmlParser.parseSessionExpired(str);
            fragment.activity.showToast(htmlParser.sessionExpired);
        } else {
            // The repository is assigned before the parse thread starts, because ParseFavoriteTask
            // calls loadGroups on it.
            if (fragment.dataManager == null) fragment.dataManager = StockGroupRepository.getInstance();

            Thread parseThread = new Thread(new ParseFavoriteTask(this, str));
            parseThread.start();
        }
    }


    @Override
    public final void onError(Throwable e) {
        if (!fragment.isAdded()) return;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        // Only a socket timeout gets the timeout message. Every other error goes to the
        // session-end notice with the no-network text.
        if (e instanceof SocketTimeoutException) {
            fragment.showMessage(fragment.getString(R.string.connection_timeout));
        } else {
            fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
        }

    }

    @Override
    public final void onServerError(final String result) {
        if (!fragment.isAdded()) return;
        // Server errors pass their text straight to the fragment's message display, without
        // touching the progress bar.
        fragment.showMessage(result);
    }
}
