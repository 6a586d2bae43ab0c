/*
 * Callback receiving a count and a list of rows, each a string array.
 */
package com.norvatra.activities.sensor;

import java.util.List;

public interface RowsCallback {
	public void onRows(int rowCount,List<String[]> rows);
}
