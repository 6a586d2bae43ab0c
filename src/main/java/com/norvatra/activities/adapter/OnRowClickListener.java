/*
 * Callback for a tap on a list row, given that row's adapter position.
 */
package com.norvatra.activities.adapter;

public interface OnRowClickListener {
    void onRowClick(int pos);
}
