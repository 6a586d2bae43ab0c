/*
 * Runnable that applies the latest quote to StockQuoteFragment2, and skips the call once the
 * fragment is no longer added.
 */
package com.norvatra.activities.fragment;

final class QuoteRefreshTask implements Runnable {
   final StockQuoteFragment2 quoteFragment;

   QuoteRefreshTask(StockQuoteFragment2 stockQuoteFragment) {
      this.quoteFragment = stockQuoteFragment;
   }

   @Override
   public final void run() {
      if(this.quoteFragment.isAdded()) {
         this.quoteFragment.applyQuote();
      }

   }
}
