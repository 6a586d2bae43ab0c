/*
 * Callback that receives a symbol and a value when a pair is selected.
 */
package com.norvatra.activities.fragment;

public interface PairCallback {
   void onPairSelected(String symbol, String value);
}
