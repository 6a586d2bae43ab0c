/*
 * Consumes long clicks on the view it is attached to by returning true, so no default long-press
 * handling runs.
 */
package com.norvatra.activities.fragment;

import android.view.View;

final class IndicesLongClickListener2 implements View.OnLongClickListener {
    final DefaultIndicesFragment fragment;

    IndicesLongClickListener2(DefaultIndicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
