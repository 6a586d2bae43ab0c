/*
 * Acts on the choice made in the dashboard options dialog, reaching DashboardFragment through the
 * owning DashboardItemClickListener. Option 0 closes the dialog and opens the favorite-group
 * dialog. Options 1 and 2 each add a widget at most once: if the favorites store lacks that widget
 * type, the type is recorded, the dialog closes, the item is added, and its data loads only when
 * login data with at least one account exists. Otherwise the dialog closes and a message says the
 * widget already exists. Other indexes and cancelling do nothing.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;
import com.norvatra.activities.html.LoginHtmlParser;

final class DashboardMenuCallback implements ChoiceListener {
   final DashboardItemClickListener owner;

   DashboardMenuCallback(DashboardItemClickListener parent) {
      this.owner = parent;
   }

   /**
    * Cancelling leaves the dialog state and the favorites untouched.
    */
   @Override
   public final void onCancel() {
   }

   @Override
   public final void onOptionSelected(int which, String[] params) {
      DashboardFragment fragment;
      switch(which) {
         case 0:
            // optionsDialog may be null, so every dismiss in this method is guarded.
            if(this.owner.fragment.optionsDialog != null) {
               this.owner.fragment.optionsDialog.dismiss();
            }

            this.owner.fragment.showFavoriteGroupDialog();
            break;
         case 1:
            // A null favoritesStore also falls through to the "already exists" message below.
            if(this.owner.fragment.favoritesStore != null && !this.owner.fragment.favoritesStore.hasFavorite(this.owner.fragment.getString(R.string.type_vieworders))) {
               // The type is stored with an empty value, so hasFavorite reports it as present on
               // the next pick.
               this.owner.fragment.favoritesStore.addFavorite(this.owner.fragment.getString(R.string.type_vieworders), "");
               if(this.owner.fragment.optionsDialog != null) {
                  this.owner.fragment.optionsDialog.dismiss();
               }

               this.owner.fragment.addViewOrdersItem();
               fragment = this.owner.fragment;
               // The three checks below stop before loading when there is no login data, no
               // account list, or an empty one; the widget stays added in each case.
               if(LoginHtmlParser.getInstance(fragment.activity).getLoginData() == null) {
                  break;
               }

               fragment = this.owner.fragment;
               if(LoginHtmlParser.getInstance(fragment.activity).getLoginData().getAccounts() == null) {
                  break;
               }

               fragment = this.owner.fragment;
               if(LoginHtmlParser.getInstance(fragment.activity).getLoginData().getAccounts().size() <= 0) {
                  break;
               }

               this.owner.fragment.loadOrderStatus();
               break;
            }

            if(this.owner.fragment.optionsDialog != null) {
               this.owner.fragment.optionsDialog.dismiss();
            }

            this.owner.fragment.showMessage(this.owner.fragment.getString(R.string.view_order_widget_existed));
            break;
         case 2:
            // Same flow as option 1, using the portfolio type and loading portfolio quotes instead
            // of order status.
            if(this.owner.fragment.favoritesStore != null && !this.owner.fragment.favoritesStore.hasFavorite(this.owner.fragment.getString(R.string.type_portfolio))) {
               this.owner.fragment.favoritesStore.addFavorite(this.owner.fragment.getString(R.string.type_portfolio), "");
               if(this.owner.fragment.optionsDialog != null) {
                  this.owner.fragment.optionsDialog.dismiss();
               }

               this.owner.fragment.addPortfolioItem();
               fragment = this.owner.fragment;
               if(LoginHtmlParser.getInstance(fragment.activity).getLoginData() == null) {
                  break;
               }

               fragment = this.owner.fragment;
               if(LoginHtmlParser.getInstance(fragment.activity).getLoginData().getAccounts() == null) {
                  break;
               }

               fragment = this.owner.fragment;
               if(LoginHtmlParser.getInstance(fragment.activity).getLoginData().getAccounts().size() <= 0) {
                  break;
               }

               this.owner.fragment.loadPortfolioQuotes();
               break;
            }

            if(this.owner.fragment.optionsDialog != null) {
               this.owner.fragment.optionsDialog.dismiss();
            }

            // No break is needed because this is the last case.
            this.owner.fragment.showMessage(this.owner.fragment.getString(R.string.portfolio_widget_existed));
      }

   }
}
