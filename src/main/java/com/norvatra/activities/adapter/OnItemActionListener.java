/*
 * Receives a row tap as a column code and a row position.
 */
package com.norvatra.activities.adapter;

public interface OnItemActionListener {

    void onItemAction(int column, int position);

}
