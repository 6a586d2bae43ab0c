package com.norvatra.activities;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadow.api.Shadow;

import stubs.device.PhoneDriver;


/**
 * Steps the job tests share. The phone driver starts each launch as a new process would; close()
 * closes the app after a test, so its threads and timers end.
 */
final class TestPhone {

	private TestPhone() {
	}

	/** The user closes the app: pause, stop, destroy, so its threads and timers end. */
	static void close(Activity activity) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		if (activity == null || activity.isDestroyed()) return;
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		in.callActivityOnDestroy(activity);
	}

	static void login(PhoneDriver phone, String user, String password) throws Exception {
		phone.command("type login_userID " + user);
		phone.command("type login_password " + password);
		phone.command("tap login_submit_btn");
		phone.settle(3000);
	}

	/** Logs in, then puts aside the day's trading ideas ("Stock on Radar") that pop up, as a person would. */
	static void loginAndCloseIdeas(PhoneDriver phone, String user, String password) throws Exception {
		login(phone, user, password);
		if (phone.screenTexts().contains("Stock on Radar")) {
			phone.command("tap custom_dialog_cancel_btn");
			phone.settle(1000);
		}
	}

	/** Opens the grid menu from the header's button and picks an item. */
	static void menu(PhoneDriver phone, int item) throws Exception {
		phone.settle(1100);   // the menu button ignores taps within a second of the last
		phone.command("tap iconMenu");
		phone.command("row grid_menu " + item);
		phone.settle(500);
	}

	/** Picks row n of the open option list dialog. */
	static void pick(PhoneDriver phone, int n) throws Exception {
		phone.command("row custom_dialog_list_view " + n);
		phone.settle(500);
	}

	/** The page the web view shown with that id name holds. */
	static String page(PhoneDriver phone, String id) {
		return ((PhoneDriver.PhoneWebView) Shadow.extract(phone.view(id))).page;
	}

	/** The screen on top of the app's own stack. */
	static Fragment top(MainActivity activity) {
		return activity.fragmentStack == null || activity.fragmentStack.isEmpty() ? null : activity.fragmentStack.lastElement();
	}
}
