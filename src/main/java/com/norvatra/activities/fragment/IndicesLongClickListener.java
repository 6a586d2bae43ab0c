/*
 * Returning true marks a long press as handled, so no other long-press action runs and nothing
 * else happens.
 */
package com.norvatra.activities.fragment;

import android.view.View;

final class IndicesLongClickListener implements View.OnLongClickListener {
    final IndicesFragment fragment;

    IndicesLongClickListener(IndicesFragment indicesFragment) {
        this.fragment = indicesFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
