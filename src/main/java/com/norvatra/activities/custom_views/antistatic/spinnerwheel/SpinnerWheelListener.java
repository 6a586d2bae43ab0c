package com.norvatra.activities.custom_views.antistatic.spinnerwheel;

/**
 * Told by AbstractWheel each time another item comes to the centre, by touch or by code.
 */
public interface SpinnerWheelListener {
    void onPositionChanged(int position);
}
