/*
 * Handles the reply that loads favourite groups for FavoriteListFragment before a stock is moved.
 * Progress in the option dialog and the search spinner are hidden, session expiry is checked, and
 * the reply is loaded into the shared group repository before the move dialog opens. Unlike
 * FavoriteGroupLoadTask, which reuses the repository's current groups, this path replaces them
 * from the server reply. Failures show the reply text, a timeout message or a no-network notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

/**
 * Handles the reply that loads the groups, then offers them for moving the stock.
 */
final class FavoriteListLoadCallback implements StringResultCallback {

    private final FavoriteListFragment fragment;
    /**
     * Stock handed to showMoveDialog once the groups are loaded.
     */
    private final String stock;

    FavoriteListLoadCallback(FavoriteListFragment fragment, String stock) {
        this.fragment = fragment;
        this.stock = stock;
    }

    @Override
    public final void onResult(String result) {
        if (fragment.isAdded()) {
            // loadingDialog2 is the option dialog opened on a row long-click; only its progress is
            // hidden, the dialog itself stays open.
            if (fragment.loadingDialog2 != null) {
                fragment.loadingDialog2.setProgressVisibility(View.GONE);
            }

            if (fragment.searchProgress != null) {
                fragment.searchProgress.setVisibility(View.GONE);
            }

            // A blank reply leaves the groups unchanged and opens no move dialog.
            if (!result.trim().equals("")) {
                if (result.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(fragment.activity);
                    parser.parseSessionExpired(result);
                    fragment.activity.showToast(parser.sessionExpired);
                    return;
                }

                // The shared groups are refreshed from this reply first, and only then is the move
                // dialog for the stock shown.
                fragment.dataManager.loadGroups(result);
                fragment.groups = fragment.dataManager.groups;
                fragment.showMoveDialog(stock);
            }
        }
    }

    @Override
    public final void onServerError(String response) {
        // Failure paths hide the dialog's progress but leave searchProgress as it is.
        if (fragment.isAdded()) {
            if (fragment.loadingDialog2 != null) {
                fragment.loadingDialog2.setProgressVisibility(View.GONE);
            }
            fragment.showMessage(response);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (fragment.isAdded()) {
            if (fragment.loadingDialog2 != null) {
                fragment.loadingDialog2.setProgressVisibility(View.GONE);
            }

            // A timeout is shown as a message; any other throwable gives the no-network session
            // notice.
            if (throwable instanceof SocketTimeoutException) {
                fragment.showMessage(fragment.getString(R.string.connection_timeout));
            } else {
                fragment.activity.showSessionEndNotice(fragment.getString(R.string.no_network));
            }
        }
    }
}
