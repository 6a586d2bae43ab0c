/*
 * Stores a search row checkbox's new state in the owning SearchResultAdapter's checkedStates at
 * this listener's fixed position, then has the list redraw.
 */
package com.norvatra.activities.adapter;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    final int position;

    CheckBoxClickListener(SearchResultAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // While the owner's needsReset flag is true, every click first rebuilds all states as
        // false, so only the clicked row can end up checked.
        if (owner.needsReset) {
            owner.resetCheckedStates();
        }

        if (((CheckBox) v).isChecked())
            owner.checkedStates.set(position, true);
        else
            owner.checkedStates.set(position, false);

        owner.notifyDataSetChanged();
    }
}
