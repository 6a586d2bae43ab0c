/*
 * Handles the reply that lists favorite groups for StockFragment. Each callback is skipped once
 * the fragment is detached, and each hides searchProgressLayout when it exists. A non-blank reply
 * without the SESSEXPD marker is loaded into the StockGroupRepository instance. Its groups are
 * assigned to favGroups, and then the group selection dialog opens. Server errors, timeouts and
 * other failures show a message as in the other reply callbacks.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.StockGroupRepository;

import java.net.SocketTimeoutException;

final class StockApiCallback implements StringResultCallback {
   final StockFragment stockFragment;

   StockApiCallback(StockFragment stockFragment) {
      this.stockFragment = stockFragment;
   }

   @Override
   public final void onServerError(String messageText) {
      if(this.stockFragment.isAdded()) {
         if(this.stockFragment.searchProgressLayout != null) {
            this.stockFragment.searchProgressLayout.setVisibility(View.GONE);
         }

         this.stockFragment.showMessage(messageText);
      }

   }

   @Override
   public final void onResult(String rawHtml) {
      if(this.stockFragment.isAdded()) {
         if(this.stockFragment.searchProgressLayout != null) {
            this.stockFragment.searchProgressLayout.setVisibility(View.GONE);
         }

         // A blank reply only hides the progress layout; no dialog opens.
         if(!rawHtml.trim().equals("")) {
            if(rawHtml.contains("SESSEXPD")) {
               LoginHtmlParser htmlParser = LoginHtmlParser.getInstance(this.stockFragment.activity);
               htmlParser.parseSessionExpired(rawHtml);
               this.stockFragment.activity.showToast(htmlParser.sessionExpired);
               return;
            }

            // The repository is fetched lazily from getInstance and kept on the fragment for later
            // replies.
            if(this.stockFragment.favManager == null) {
               this.stockFragment.favManager = StockGroupRepository.getInstance();
            }

            this.stockFragment.favManager.loadGroups(rawHtml);
            // favGroups is set from this reply just before the dialog is opened.
            this.stockFragment.favGroups = this.stockFragment.favManager.groups;
            StockFragment.showFavGroupDialog(this.stockFragment);
         }
      }

   }

   @Override
   public final void onError(Throwable error) {
      if(this.stockFragment.isAdded()) {
         if(this.stockFragment.searchProgressLayout != null) {
            this.stockFragment.searchProgressLayout.setVisibility(View.GONE);
         }

         // Timeouts get a local message; any other error shows the activity's no-network notice.
         if(error instanceof SocketTimeoutException) {
            this.stockFragment.showMessage(this.stockFragment.getString(R.string.connection_timeout));
         } else {
            this.stockFragment.activity.showSessionEndNotice(this.stockFragment.getString(R.string.no_network));
         }
      }

   }
}
