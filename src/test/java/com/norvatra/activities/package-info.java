/** The job tests run the app on the phone, which draws and lays out text as a phone does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.norvatra.activities;

import org.robolectric.annotation.GraphicsMode;
