/*
 * Runnable that, while StockTDFragment is not hidden, calls requestRr with newestSeq and with mode
 * 1 when the interval setting equals the streaming label, or mode 2 otherwise.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;

final class TDRefreshTask implements Runnable {
   final StockTDFragment tdFragment;

   TDRefreshTask(StockTDFragment tdFragment) {
      this.tdFragment = tdFragment;
   }

   @Override
   public final void run() {
      if(!this.tdFragment.isHidden()) {
         // userSession is read without a null check, so it must be set before this task runs.
         if(this.tdFragment.userSession.getIntervals().equals(this.tdFragment.getString(R.string.streaming))) {
            this.tdFragment.requestRr(this.tdFragment.newestSeq, 1);
         } else {
            this.tdFragment.requestRr(this.tdFragment.newestSeq, 2);
         }

      }
   }
}
