/*
 * Handles a pick in StockFragment's favorite-group radio list. The "-1" entry opens a
 * GroupNameDialog, titled for adding a new group, with the keyboard shown. Any other entry adds
 * the stock to the group whose id is in params[1].
 */
package com.norvatra.activities.fragment;

import android.view.Window;
import android.view.WindowManager;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.RadioSelectionListener;

final class FavGroupSelectListener2 implements RadioSelectionListener {
   final StockFragment stockFragment;

   FavGroupSelectListener2(StockFragment stockFragment) {
      this.stockFragment = stockFragment;
   }

   @Override
   public final void onSelect(String[] params) {
      // params must hold at least two entries, because params[1] carries the group id or the "-1"
      // marker.
      if(params[1].equals("-1")) {
         this.stockFragment.loadingDialog4 = new GroupNameDialog(this.stockFragment.activity, 1001, "", "");
         this.stockFragment.loadingDialog4.title = this.stockFragment.getString(R.string.add_new_fav_group);
         // The name listener keeps this object so it can reach the StockFragment once a name is
         // entered.
         this.stockFragment.loadingDialog4.listener = new FavGroupNameListener2(this);
         Window w = this.stockFragment.loadingDialog4.getWindow();
         // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to be shown when the dialog window gains
         // focus.
         w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
         this.stockFragment.loadingDialog4.show();
      } else {
         StockFragment.addStockToGroup(this.stockFragment, params[1]);
      }

   }
}
