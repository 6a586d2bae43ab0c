/*
 * Holds the seven text cells of one market summary row and turns taps on five of them into calls
 * to the owning MktSummaryListAdapter's current OnItemActionListener. The cells are found once in
 * the constructor and filled by the adapter on each bind. A tap reports a column code and the
 * holder's adapter position. The value and percent cells get no click listener, so taps there
 * report nothing.
 */
package com.norvatra.activities.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvatra.activities.R;

public final class MktSummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView changeView;
    public TextView codeView;
    final MktSummaryListAdapter owner;
    public TextView nameView;
    public TextView percentView;
    public TextView priceView;
    public TextView valueView;
    public TextView volumeView;

    public MktSummaryViewHolder(final MktSummaryListAdapter owner, final View itemView) {
        super(itemView);
        this.owner = owner;
        this.nameView = ((TextView) itemView.findViewById(R.id.h1row1));
        this.codeView = ((TextView) itemView.findViewById(R.id.h2row1));
        this.priceView = ((TextView) itemView.findViewById(R.id.h2row2));
        this.changeView = ((TextView) itemView.findViewById(R.id.h2row3));
        this.volumeView = ((TextView) itemView.findViewById(R.id.h2row4));
        this.valueView = ((TextView) itemView.findViewById(R.id.h3row1));
        this.percentView = ((TextView) itemView.findViewById(R.id.h3row2));
        this.nameView.setOnClickListener(this);
        this.codeView.setOnClickListener(this);
        this.priceView.setOnClickListener(this);
        this.changeView.setOnClickListener(this);
        this.volumeView.setOnClickListener(this);
    }

    public final void onClick(final View v) {
        // The listener is read from the owner at tap time, so one set after the holders were
        // created still receives taps. With none set, taps are ignored.
        if (this.owner.listener != null) {
            switch (v.getId()) {
                default:
                    break;
                // Name and code both report column 0, price reports 1, change 3 and volume 4; no
                // cell reports 2.
                case R.id.h1row1: {
                    final OnItemActionListener listener = this.owner.listener;
                    new StringBuilder().append((Object) this.codeView.getText());
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // detached or a layout is pending, so listeners must allow for -1.
                    listener.onItemAction(0, getAdapterPosition());
                    break;
                }
                case R.id.h2row1: {
                    final OnItemActionListener listener2 = this.owner.listener;
                    new StringBuilder().append((Object) this.codeView.getText());
                    listener2.onItemAction(0, getAdapterPosition());
                    break;
                }
                case R.id.h2row2: {
                    final OnItemActionListener listener3 = this.owner.listener;
                    new StringBuilder().append((Object) this.priceView.getText());
                    listener3.onItemAction(1, getAdapterPosition());
                    break;
                }
                case R.id.h2row3: {
                    final OnItemActionListener listener4 = this.owner.listener;
                    new StringBuilder().append((Object) this.changeView.getText());
                    listener4.onItemAction(3, getAdapterPosition());
                    break;
                }
                case R.id.h2row4: {
                    final OnItemActionListener listener5 = this.owner.listener;
                    new StringBuilder().append((Object) this.volumeView.getText());
                    listener5.onItemAction(4, getAdapterPosition());
                    break;
                }
            }
        }
    }
}
