/*
 * Handles the reply to adding a stock to a favorite group in StockFragment, and all callbacks are
 * skipped once the fragment is detached. A non-blank reply is checked for SESSEXPD and then parsed
 * as AddFavouriteStockResponse. If there is an error message, the group dialog closes and the
 * message is shown; otherwise a success toast appears and the dialog closes. Server errors show
 * their text, and failures show a timeout or no-network message.
 */
package com.norvatra.activities.fragment;

import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteStockResponse;

import java.net.SocketTimeoutException;

final class StockAddCallback implements StringResultCallback {
   final StockFragment stockFragment;

   StockAddCallback(StockFragment stockFragment) {
      this.stockFragment = stockFragment;
   }

   @Override
   public final void onServerError(String messageText) {
      if(this.stockFragment.isAdded()) {
         this.stockFragment.showMessage(messageText);
      }

   }

   @Override
   public final void onResult(String rawHtml) {
      if(this.stockFragment.isAdded()) {
         // A blank reply leaves favGroupDialog open and shows no message.
         if(!rawHtml.trim().equals("")) {
            if(rawHtml.contains("SESSEXPD")) {
               LoginHtmlParser htmlParser = LoginHtmlParser.getInstance(this.stockFragment.activity);
               htmlParser.parseSessionExpired(rawHtml);
               this.stockFragment.activity.showToast(htmlParser.sessionExpired);
               return;
            }

            AddFavouriteStockResponse response = new AddFavouriteStockResponse(rawHtml);
            response.parse();
            // favGroupDialog is dismissed without a null check here and below, so it must exist
            // whenever a reply arrives.
            if(response.errMsg != null && response.errMsg.length() != 0) {
               this.stockFragment.favGroupDialog.dismiss();
               this.stockFragment.showMessage(response.errMsg);
               return;
            }

            Toast.makeText(this.stockFragment.activity, "Stocks added successfully", Toast.LENGTH_SHORT).show();
            this.stockFragment.favGroupDialog.dismiss();
         }
      }

   }

   @Override
   public final void onError(Throwable error) {
      if(this.stockFragment.isAdded()) {
         // A timeout keeps the user on the fragment with a message, while other failures go to the
         // activity's no-network notice.
         if(error instanceof SocketTimeoutException) {
            this.stockFragment.showMessage(this.stockFragment.getString(R.string.connection_timeout));
         } else {
            this.stockFragment.activity.showSessionEndNotice(this.stockFragment.getString(R.string.no_network));
         }
      }

   }
}
