/*
 * SimpleCallback whose onDone attaches the dashboard fragment's listAdapter to its listView, and
 * does nothing while listView is still null.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.adapter.SimpleCallback;

final class DashboardAdapterListener implements SimpleCallback {
   final DashboardFragment dashboardFragment;

   DashboardAdapterListener(DashboardFragment dashboardFragment) {
      this.dashboardFragment = dashboardFragment;
   }

   @Override
   public final void onDone() {
      if(this.dashboardFragment.listView != null) {
         this.dashboardFragment.listView.setAdapter(this.dashboardFragment.listAdapter);
      }

   }
}
