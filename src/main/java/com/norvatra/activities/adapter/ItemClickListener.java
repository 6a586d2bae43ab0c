/*
 * Handles a click on one row: calls selectPosition for its position on the owning adapter, then
 * passes the position and items to the adapter's dialog, if one is set.
 */
package com.norvatra.activities.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
  final RadioListAdapter owner;
  final int position;

  ItemClickListener(RadioListAdapter owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    owner.selectPosition(position);
    if (null != owner.dialog) {
      owner.dialog.onRows(position, owner.items);
    }
  }
}
