/*
 * Handles a favorite-group reply for StockFragment while loadingDialog4, the GroupNameDialog
 * opened for a new group, may still be showing. Each callback is skipped once the fragment is
 * detached, and each closes loadingDialog4 when it exists. A non-blank reply without the SESSEXPD
 * marker is parsed as AddFavouriteGroupResponse. An error message is shown; otherwise
 * loadFavGroups fetches the group list again. Timeouts and other failures show a timeout message
 * or a no-network notice.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteGroupResponse;

import java.net.SocketTimeoutException;

final class StockDialogCallback implements StringResultCallback {
   final StockFragment stockFragment;

   StockDialogCallback(StockFragment stockFragment) {
      this.stockFragment = stockFragment;
   }

   @Override
   public final void onServerError(String messageText) {
      if(this.stockFragment.isAdded()) {
         if(this.stockFragment.loadingDialog4 != null) {
            this.stockFragment.loadingDialog4.setLoadingVisibility(8);
            this.stockFragment.loadingDialog4.dismiss();
         }

         this.stockFragment.showMessage(messageText);
      }

   }

   @Override
   public final void onResult(String rawHtml) {
      if(this.stockFragment.isAdded()) {
         if(this.stockFragment.loadingDialog4 != null) {
            // Here the dialog is dismissed before its spinner is hidden, unlike onServerError and
            // onError.
            this.stockFragment.loadingDialog4.dismiss();
            this.stockFragment.loadingDialog4.setLoadingVisibility(8);
         }

         // A blank reply stops here after the dialog has closed, with no message.
         if(!rawHtml.trim().equals("")) {
            if(rawHtml.contains("SESSEXPD")) {
               LoginHtmlParser htmlParser = LoginHtmlParser.getInstance(this.stockFragment.activity);
               htmlParser.parseSessionExpired(rawHtml);
               this.stockFragment.activity.showToast(htmlParser.sessionExpired);
               return;
            }

            AddFavouriteGroupResponse favGroupResponse = new AddFavouriteGroupResponse(rawHtml);
            favGroupResponse.parse();
            // A null or empty errMsg counts as success.
            if(favGroupResponse.errMsg != null && favGroupResponse.errMsg.length() > 0) {
               this.stockFragment.showMessage(favGroupResponse.errMsg);
               return;
            }

            // On success the favorite groups are loaded again, so the list includes the group from
            // this reply.
            this.stockFragment.loadFavGroups();
         }
      }

   }

   @Override
   public final void onError(Throwable error) {
      if(this.stockFragment.isAdded()) {
         if(this.stockFragment.loadingDialog4 != null) {
            this.stockFragment.loadingDialog4.setLoadingVisibility(8);
            this.stockFragment.loadingDialog4.dismiss();
         }

         // Only SocketTimeoutException gets the timeout text; every other throwable shows the
         // no-network notice.
         if(error instanceof SocketTimeoutException) {
            this.stockFragment.showMessage(this.stockFragment.getString(R.string.connection_timeout));
         } else {
            this.stockFragment.activity.showSessionEndNotice(this.stockFragment.getString(R.string.no_network));
         }
      }

   }
}
