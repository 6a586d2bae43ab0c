/*
 * Callback that receives the position of a clicked list row.
 */
package com.norvatra.activities.adapter;

public interface ItemClickListener3 {

    void onItemClick(int pos);

}
