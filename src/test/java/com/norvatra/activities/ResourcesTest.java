/*
 * Checks under Robolectric that the app's manifest and linked resources work together. One test
 * resolves a MAIN/LAUNCHER intent against the manifest. The other inflates each layout file in the
 * app's own res/layout folder with the AppTheme applied, gathering every failure before asserting.
 */
package com.norvatra.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manifest and the resources that aapt links: the launcher resolves and every layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void launcherActivityResolvesFromManifest() {
		Context app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's package, so only its own launcher activities
		// can match.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
	}

	@Test
	public void everyLayoutInflatesWithTheAppTheme() throws Exception {
		Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(themed);
		List<String> failed = new ArrayList<>();
		int count = 0;
		// the app's own layouts (R also holds the linked libraries' ones)
		for (String file : new File("src/main/res/layout").list()) {
			// The file name minus ".xml" must equal the generated R.layout field name, e.g.
			// order_row.xml gives order_row.
			String name = file.replace(".xml", "");
			try {
				// getInt(null) reads the static id by reflection. The FrameLayout parent with
				// attachToRoot false lets root layout params resolve without attaching. A missing
				// field throws NoSuchFieldException, which is not caught here and ends the test.
				inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(themed), false);
				count++;
			} catch (RuntimeException e) {
				failed.add(name + ": " + e);
			}
		}
		// The message lists each failed layout with its exception.
		assertTrue(failed.toString(), failed.isEmpty());
		assertTrue(count >= 82);
	}
}
