/*
 * Handles the news list request for StockNewsFragment, and every callback does nothing once the
 * fragment is detached. A result containing the SESSEXPD marker shows a session-expired toast. Any
 * other result goes to a NewsLoadTask2 on a new thread, which parses it away from the UI thread
 * and posts the update back. A timeout shows a timeout message, and other errors show a no-network
 * notice.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;

final class NewsApiCallback implements StringResultCallback {
   final StockNewsFragment newsFragment;

   NewsApiCallback(StockNewsFragment stockNewsFragment) {
      this.newsFragment = stockNewsFragment;
   }

   @Override
   public final void onServerError(String messageText) {
      if(this.newsFragment.isAdded()) {
         this.newsFragment.showMessage(messageText);
      }

   }

   @Override
   public final void onResult(String rawHtml) {
      if(this.newsFragment.isAdded()) {
         // The progress bar is hidden before the session check, so it disappears on both paths.
         this.newsFragment.progressBar.setVisibility(View.GONE);
         // rawHtml must not be null, since contains is called on it directly.
         if(rawHtml.contains("SESSEXPD")) {
            LoginHtmlParser htmlParser = LoginHtmlParser.getInstance(this.newsFragment.activity);
            htmlParser.parseSessionExpired(rawHtml);
            this.newsFragment.activity.showToast(htmlParser.sessionExpired);
            return;
         }

         (new Thread(new NewsLoadTask2(this, rawHtml))).start();
      }

   }

   @Override
   public final void onError(Throwable error) {
      if(this.newsFragment.isAdded()) {
         // Only SocketTimeoutException gets the timeout message; any other failure shows the
         // activity's no-network notice.
         if(error instanceof SocketTimeoutException) {
            this.newsFragment.showMessage(this.newsFragment.getString(R.string.connection_timeout));
         } else {
            this.newsFragment.activity.showSessionEndNotice(this.newsFragment.getString(R.string.no_network));
         }
      }

   }
}
