/*
 * Routes both adapter notices, change and invalidation, to the wheel's onItemsChanged, which
 * clamps the current item and remakes the rows; the two are handled alike.
 */
package com.norvatra.activities.custom_views.antistatic.spinnerwheel;

import android.database.DataSetObserver;

/**
 * Rebuilds the wheel's rows when its adapter's items change.
 */
final class WheelDataObserver extends DataSetObserver {
    final AbstractWheel wheel;

    WheelDataObserver(AbstractWheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public final void onChanged() {
        wheel.onItemsChanged();
    }

    @Override
    public final void onInvalidated() {
        wheel.onItemsChanged();
    }
}
