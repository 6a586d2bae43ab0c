/*
 * Handles the reply listing favorite groups for the search screen. When the fragment is still
 * added, it hides the search progress and converts a session-expired reply to a toast. Otherwise
 * it loads the groups into the fragment's favoritesManager and shows the group dialog. Timeouts
 * and other failures show different messages.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class SearchCallback implements StringResultCallback {
  final SearchFragment fragment;

  SearchCallback(SearchFragment searchFragment) {
    this.fragment = searchFragment;
  }

  @Override
  public final void onResult(String data) {
    if (this.fragment.isAdded()) {
      if (this.fragment.searchProgress != null) {
        this.fragment.searchProgress.setVisibility(View.GONE);
      }
      if (!data.trim().equals("")) {
        if (data.contains("SESSEXPD")) {
          LoginHtmlParser parser = LoginHtmlParser.getInstance(this.fragment.activity);
          parser.parseSessionExpired(data);
          this.fragment.activity.showToast(parser.sessionExpired);
          return;
        }
        // Unlike PortfoliosDetailCallback, nothing fetches favoritesManager here, so the fragment
        // must already hold it when this reply arrives.
        this.fragment.favoritesManager.loadGroups(data);
        // groupList refers to the manager's own groups list, read right after loading.
        this.fragment.groupList = this.fragment.favoritesManager.groups;
        this.fragment.showGroupDialog();
      }
    }
  }

  @Override
  public final void onError(Throwable t) {
    if (this.fragment.isAdded()) {
      if (this.fragment.searchProgress != null) {
        this.fragment.searchProgress.setVisibility(View.GONE);
      }
      if (t instanceof SocketTimeoutException) {
        this.fragment.showMessage(this.fragment.getString(R.string.connection_timeout));
        // The return keeps a timeout from also reaching the no-network notice below.
        return;
      }
      this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.no_network));
    }
  }

  @Override
  public final void onServerError(String data) {
    if (this.fragment.isAdded()) {
      if (this.fragment.searchProgress != null) {
        this.fragment.searchProgress.setVisibility(View.GONE);
      }
      this.fragment.showMessage(data);
    }
  }
}
