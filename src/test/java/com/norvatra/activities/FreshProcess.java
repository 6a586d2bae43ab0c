package com.norvatra.activities;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norvatra.activities.custom_views.floating_menu.FloatingMenuManager;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.ItemCatalog;
import com.norvatra.activities.favorites.FavoritesStore;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.sensor.OrientationSensor;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.SessionManager;

import java.lang.reflect.Field;

/**
 * A phone starts the app in a new process and ends it when the app is closed; one JVM running
 * many tests keeps the app's singletons (bound to the first test's activity) and its threads. This
 * closes the app as the phone would after a test, and clears the singletons before the next start.
 */
final class FreshProcess {

	private FreshProcess() {
	}

	/** Before launch: the app's singletons as a new process has them. */
	static void reset() throws Exception {
		SocketManager socket = (SocketManager) get(SocketManager.class);
		if (socket != null) socket.close();
		SessionManager session = (SessionManager) get(SessionManager.class);
		if (session != null) session.stop();
		for (Class<?> c : new Class<?>[] {SocketManager.class, SessionManager.class, OrientationSensor.class, AppPreferences.class,
				LoginHtmlParser.class, ItemCatalog.class, FavoritesStore.class, StockGroupRepository.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		MainActivity.loginRequired = true;
		FloatingMenuManager.menuView = null;
		FloatingMenuManager.listener = null;
	}

	/** After a test: the user closes the app (pause, stop, destroy), so its threads and timers end. */
	static void close(Activity activity) {
		if (activity == null || activity.isDestroyed()) return;
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		try {
			in.callActivityOnPause(activity);
			in.callActivityOnStop(activity);
			in.callActivityOnDestroy(activity);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static Object get(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		return f.get(null);
	}
}
