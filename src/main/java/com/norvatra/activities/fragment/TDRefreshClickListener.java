/*
 * Click handler that rebuilds StockTDFragment's filter dialog and then shows it; initFilterDialog
 * runs first so the dialog is prepared before it appears.
 */
package com.norvatra.activities.fragment;

import android.view.View;

final class TDRefreshClickListener implements View.OnClickListener {
   final StockTDFragment tdFragment;

   TDRefreshClickListener(StockTDFragment stockTDFragment) {
      this.tdFragment = stockTDFragment;
   }

   @Override
   public final void onClick(View view) {
      this.tdFragment.initFilterDialog();
      this.tdFragment.optionDialog.show();
   }
}
