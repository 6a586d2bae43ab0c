/*
 * Callback that delivers a StockInfo result to its listener.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.data.model.StockInfo;

public interface ValueListener {
   void notifyResult(StockInfo stockInfo);
}
