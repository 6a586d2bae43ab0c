/*
 * Caches a search row's name, code and checkbox views so recycled rows rebind without repeated
 * lookups.
 */
package com.norvatra.activities.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class SearchResultViewHolder {
    final SearchResultAdapter owner;
    TextView nameView;
    TextView codeView;
    CheckBox checkBox;

    SearchResultViewHolder(SearchResultAdapter owner) {
        this.owner = owner;
    }
}
