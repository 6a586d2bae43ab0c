/*
 * Handles a favorite-group reply for SearchFragment. Each callback does nothing once the fragment
 * is detached, and each first hides the loading indicator and dismisses loadingDialog3 when it
 * exists. A non-blank reply is checked for the SESSEXPD marker and then parsed as an
 * AddFavouriteGroupResponse. An error message is shown; otherwise requestAddToFavorites runs.
 * Server errors show their text, a timeout shows a timeout message, and other failures show a
 * no-network notice.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.AddFavouriteGroupResponse;

import java.net.SocketTimeoutException;

final class SearchCallback2 implements StringResultCallback {
   final SearchFragment searchFragment;

   SearchCallback2(SearchFragment fragment) {
      this.searchFragment = fragment;
   }

   @Override
   public final void onServerError(String messageText) {
      if(this.searchFragment.isAdded()) {
         if(this.searchFragment.loadingDialog3 != null) {
            // The loading indicator is hidden and the dialog closed before any message appears, on
            // every path.
            this.searchFragment.loadingDialog3.setLoadingVisibility(8);
            this.searchFragment.loadingDialog3.dismiss();
         }

         this.searchFragment.showMessage(messageText);
      }

   }

   @Override
   public final void onResult(String rawHtml) {
      if(this.searchFragment.isAdded()) {
         if(this.searchFragment.loadingDialog3 != null) {
            this.searchFragment.loadingDialog3.setLoadingVisibility(8);
            this.searchFragment.loadingDialog3.dismiss();
         }

         // A blank reply, for example only whitespace, ends here with no message.
         if(!rawHtml.trim().equals("")) {
            if(rawHtml.contains("SESSEXPD")) {
               LoginHtmlParser htmlParser = LoginHtmlParser.getInstance(this.searchFragment.activity);
               htmlParser.parseSessionExpired(rawHtml);
               this.searchFragment.activity.showToast(htmlParser.sessionExpired);
               return;
            }

            AddFavouriteGroupResponse favouriteGroupResponse = new AddFavouriteGroupResponse(rawHtml);
            favouriteGroupResponse.parse();
            // A null or empty errMsg counts as success.
            if(favouriteGroupResponse.errMsg != null && favouriteGroupResponse.errMsg.length() > 0) {
               this.searchFragment.showMessage(favouriteGroupResponse.errMsg);
               return;
            }

            // Adding to favorites runs only after the group reply parsed without error.
            this.searchFragment.requestAddToFavorites();
         }
      }

   }

   @Override
   public final void onError(Throwable error) {
      if(this.searchFragment.isAdded()) {
         if(this.searchFragment.loadingDialog3 != null) {
            this.searchFragment.loadingDialog3.setLoadingVisibility(8);
            this.searchFragment.loadingDialog3.dismiss();
         }

         // Only SocketTimeoutException gets the timeout text; every other throwable shows the
         // no-network notice.
         if(error instanceof SocketTimeoutException) {
            this.searchFragment.showMessage(this.searchFragment.getString(R.string.connection_timeout));
         } else {
            this.searchFragment.activity.showSessionEndNotice(this.searchFragment.getString(R.string.no_network));
         }
      }

   }
}
