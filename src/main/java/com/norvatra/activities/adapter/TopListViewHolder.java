/*
 * Looks up the seven TextViews of one top_list_item row by id, once, when the row is inflated.
 * TopListAdapter keeps this holder in the row's tag and writes text and colours into its fields on
 * every bind. ClearAnimationListener reaches h2Row1 and h2Row2 through the adapter's most recent
 * holder.
 */
package com.norvatra.activities.adapter;

import android.view.View;
import android.widget.TextView;

import com.norvatra.activities.R;

public final class TopListViewHolder {

    final TopListAdapter owner;

    public TextView h1Row1;
    public TextView h1Row2;
    public TextView h2Row1;
    public TextView h2Row2;
    public TextView h3Row1;
    public TextView h3Row2;
    public TextView number;


    public TopListViewHolder(TopListAdapter adapter, View view) {
        this.owner = adapter;
        this.h1Row1 = (TextView) view.findViewById(R.id.h1row1);
        this.h1Row2 = (TextView) view.findViewById(R.id.h1row2);
        this.h2Row1 = (TextView) view.findViewById(R.id.h2row1);
        this.h2Row2 = (TextView) view.findViewById(R.id.h2row2);
        this.h3Row1 = (TextView) view.findViewById(R.id.h3row1);
        this.h3Row2 = (TextView) view.findViewById(R.id.h3row2);
        this.number = (TextView) view.findViewById(R.id.no);
    }

}
