/*
 * Receives the result of the new-group name dialog opened by FavGroupSelectListener2 and passes
 * the value given to onAddGroup to StockFragment.createFavGroup.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.GroupActionListener;

final class FavGroupNameListener2 implements GroupActionListener {
   final FavGroupSelectListener2 selectListener;

   FavGroupNameListener2(FavGroupSelectListener2 selectListener) {
      this.selectListener = selectListener;
   }

   @Override
   public final void onAddGroup(String mktId) {
      StockFragment.createFavGroup(this.selectListener.stockFragment, mktId);
   }

   /**
    * Removing and renaming do nothing in this listener.
    */
   @Override
   public final void onRemoveGroup(String groupId, String groupName) {
   }

   @Override
   public final void onRenameGroup(String groupId, String newName) {
   }
}
