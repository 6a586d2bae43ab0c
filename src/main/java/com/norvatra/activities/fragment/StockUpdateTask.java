/*
 * Runnable that sends StockFragment's quote requests while the fragment is neither hidden nor
 * detached. On tab 0 it also sends stream settings, and on tab 3 it reloads trade detail. The
 * interval setting decides which request codes are used.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AppPreferences;

final class StockUpdateTask implements Runnable {
   final StockFragment stockFragment;

   StockUpdateTask(StockFragment stockFragment) {
      this.stockFragment = stockFragment;
   }

   @Override
   public final void run() {
      if(!this.stockFragment.isHidden() && !this.stockFragment.isDetached()) {
         try {
            // userSession is created lazily because the interval setting is read from it next.
            if(this.stockFragment.userSession == null) {
               this.stockFragment.userSession = AppPreferences.getInstance(this.stockFragment.activity);
            }

            // When the interval equals the streaming label, code 1 is sent; any other interval
            // sends 0 and then 2.
            if(this.stockFragment.userSession.getIntervals().equals(this.stockFragment.getString(R.string.streaming))) {
               this.stockFragment.sendQuoteRequest(1);
            } else {
               this.stockFragment.sendQuoteRequest(0);
               this.stockFragment.sendQuoteRequest(2);
            }

            // Tabs other than 0 and 3 send nothing further after the quote requests.
            switch(this.stockFragment.currentTab) {
               case 0:
                  if(this.stockFragment.userSession.getIntervals().equals(this.stockFragment.getString(R.string.streaming))) {
                     this.stockFragment.sendStreamSetting(1);
                  } else {
                     this.stockFragment.sendStreamSetting(0);
                     this.stockFragment.sendStreamSetting(2);
                  }
                  break;
               case 3:
                  this.stockFragment.pagerAdapter.reloadTradeDetail();
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }

      }
   }
}
