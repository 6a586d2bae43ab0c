/*
 * Listener that receives a changed string value or is asked to refresh.
 */
package com.norvatra.activities.fragment;

public interface ListUpdateListener {
   void onChanged(String sessId);

   void refresh();
}
