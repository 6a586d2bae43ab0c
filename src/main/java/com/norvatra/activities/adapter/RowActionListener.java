package com.norvatra.activities.adapter;

/**
 * Watch list row actions listener.
 */
public interface RowActionListener {
	/**
	 * Called when an action for this row is invoked.
	 * 
	 * @param index
	 * 		position of row
	 * @param action
	 * 		the action invoked.
	 */
	void onRowAction(int index, Object action);

	/**
	 * Called when an action for this row is invoked.
	 *
	 * @param index
	 * 		position of row
	 * @param action
	 * 		the action invoked.
	 * @param value
	 * 		the parameter for action.
	 */
	void onRowActionWithValue(int index, Object action, String value);
}
