/*
 * Callback told by OrientationSensor whether the device is upright or sideways; upside-down also
 * counts as portrait.
 */
package com.norvatra.activities.sensor;

public interface OrientationListener {
	public void onPortrait();
	public void onLandscape();
}
