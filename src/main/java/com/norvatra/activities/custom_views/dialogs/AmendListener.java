/*
 * Callback that receives the new quantity and price from the amend dialog as text.
 */
package com.norvatra.activities.custom_views.dialogs;

public interface AmendListener {
    void submitAmend(final String quantity, final String price);
}
