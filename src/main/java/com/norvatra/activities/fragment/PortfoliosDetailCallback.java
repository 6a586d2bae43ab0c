/*
 * Handles the reply listing favorite groups for the portfolio detail screen. When the fragment is
 * still added, it hides the search progress layout and checks a non-blank reply for session
 * expiry. The reply is then loaded into the StockGroupRepository instance, whose groups become the
 * fragment's favGroups before the group selection dialog opens. Errors hide the progress layout
 * and show a message.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.StockGroupRepository;

import java.net.SocketTimeoutException;

final class PortfoliosDetailCallback implements StringResultCallback {
    final PortfoliosDetailFragment fragment;

    PortfoliosDetailCallback(PortfoliosDetailFragment portfoliosDetailFragment) {
        this.fragment = portfoliosDetailFragment;
    }

    @Override
    public final void onResult(String data) {
        if (this.fragment.isAdded()) {
            if (this.fragment.searchProgressLayout != null) {
                this.fragment.searchProgressLayout.setVisibility(View.GONE);
            }
            if (!data.trim().equals("")) {
                if (data.contains("SESSEXPD")) {
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(this.fragment.activity);
                    parser.parseSessionExpired(data);
                    this.fragment.activity.showToast(parser.sessionExpired);
                    return;
                }
                // The repository is fetched on the first reply and kept on the fragment for later
                // ones.
                if (this.fragment.favManager == null) {
                    this.fragment.favManager = StockGroupRepository.getInstance();
                }
                // loadGroups must run before groups is read on the next line.
                this.fragment.favManager.loadGroups(data);
                // favGroups refers to the same list object as the repository's groups field.
                this.fragment.favGroups = this.fragment.favManager.groups;
                // The dialog opens only after favGroups is set, so it lists the groups just
                // loaded.
                this.fragment.showFavGroupDialog();
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (this.fragment.isAdded()) {
            if (this.fragment.searchProgressLayout != null) {
                this.fragment.searchProgressLayout.setVisibility(View.GONE);
            }
            // A timeout shows the timeout text; anything else goes to showSessionEndNotice as no
            // network.
            if (t instanceof SocketTimeoutException) {
                this.fragment.showMessage(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String data) {
        if (this.fragment.isAdded()) {
            if (this.fragment.searchProgressLayout != null) {
                this.fragment.searchProgressLayout.setVisibility(View.GONE);
            }
            this.fragment.showMessage(data);
        }
    }
}
