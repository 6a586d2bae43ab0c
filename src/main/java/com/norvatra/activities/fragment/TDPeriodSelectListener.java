/*
 * Stores the period index picked in StockTDFragment's filter dialog. While the fragment is
 * attached, it then applies the filter and closes the dialog.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.ChoiceListener;

final class TDPeriodSelectListener implements ChoiceListener {
   final StockTDFragment tdFragment;

   TDPeriodSelectListener(StockTDFragment stockTDFragment) {
      this.tdFragment = stockTDFragment;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onOptionSelected(int which, String[] period) {
      // filterIndex is written before the attached check, so it changes even when the fragment is
      // detached.
      this.tdFragment.filterIndex = which;
      if(this.tdFragment.isAdded()) {
         this.tdFragment.onFilterSelected();
         this.tdFragment.optionDialog.dismiss();
      }

   }
}
