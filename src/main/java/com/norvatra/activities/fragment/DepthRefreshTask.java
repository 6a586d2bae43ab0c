/*
 * Runnable that refreshes the market-depth fragment's data, and skips the call once the fragment
 * is no longer added to an activity.
 */
package com.norvatra.activities.fragment;

final class DepthRefreshTask implements Runnable {
   final StockMktDepthFragment depthFragment;

   DepthRefreshTask(StockMktDepthFragment depthFragment) {
      this.depthFragment = depthFragment;
   }

   @Override
   public final void run() {
      if(this.depthFragment.isAdded()) {
         this.depthFragment.refreshDepth();
      }

   }
}
