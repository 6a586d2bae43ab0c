/*
 * Drives the whole app from launch through login. Each test gets a fresh MainActivity from the
 * phone driver in @Before, which @After closes again. The tests cover a good login reaching the
 * dashboard and its stored login data, the remembered user ID, the prompt for a newer version, the
 * links, the trading-ideas dialog, and the messages for empty fields, a wrong password and a
 * rooted device. The driver's text commands tap, type and settle time, and screenTexts is used as
 * the assertion message so failures show what was on screen.
 */
package com.norvatra.activities;

import android.widget.TextView;

import com.norvatra.activities.custom_views.dialogs.StockRadarDialog;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.html.model.LoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.PhoneDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the start, against the stand-in broker server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * JUnit makes a new instance per test, so each test has its own driver.
	 */
	private final PhoneDriver phone = new PhoneDriver();
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) phone.launch();
	}

	@After
	public void stop() {
		TestPhone.close(activity);
	}

	@Test
	public void goodLoginReachesTheDashboard() throws Exception {
		// A correct login must leave DashboardFragment in the main frame.
		TestPhone.login(phone, "demo", "demo123");
		assertTrue(phone.screenTexts(), activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof com.norvatra.activities.fragment.DashboardFragment);
		// the login reply is kept (DES, gson) and read back as the header's accounts
		LoginHtmlParser.getInstance(activity).loginData = null;
		LoginData kept = LoginHtmlParser.getInstance(activity).getLoginData();
		assertEquals(2, kept.getAccounts().size());
		assertEquals("DEMO USER MARGIN", kept.getAccounts().get(1).clientName);
		assertTrue(kept.allowGtd && kept.sessionId.startsWith("ws://"));
		// The header shows "DEMO USER", while the second account's name is "DEMO USER MARGIN".
		assertEquals("DEMO USER", ((TextView) phone.view("header_account_txt")).getText().toString());
	}

	@Test
	public void rememberedUserIdIsFilledInAfterLogout() throws Exception {
		// The remember-me box must be ticked before logging in. After confirming menu item 11, the
		// test waits for the login screen to return with the ID filled in.
		phone.command("tap rememberMeCheck");
		TestPhone.login(phone, "demo", "demo123");
		TestPhone.menu(phone, 11);
		phone.command("tap custom_confirmation_dialog_positive_btn");
		phone.settle(1500);
		assertEquals("demo", ((TextView) phone.view("login_userID")).getText().toString());
	}

	@Test
	public void olderAppVersionIsSentToTheStore() throws Exception {
		// Lowering the installed versionName makes the app show the newer-version prompt.
		// Confirming it opens the store page for this package.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "0.9.0";
		TestPhone.login(phone, "demo", "demo123");
		String texts = phone.screenTexts();
		assertTrue(texts, texts.contains(activity.getString(R.string.version)) && texts.contains("newer version"));
		phone.command("tap custom_confirmation_dialog_positive_btn");
		assertEquals("market://details?id=com.norvatra.activities", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void termsAndForgotPasswordLinksOpenTheirPages() throws Exception {
		// The trading-ideas dialog opens on launch and covers the links, so it is dismissed first.
		phone.command("tap custom_dialog_cancel_btn");   // the trading ideas over the login screen
		phone.command("tap Terms and Conditions.");
		assertEquals("file:///android_asset/hlb_tnc.html", TestPhone.page(phone, "webView"));
		phone.command("back");
		phone.command("tap Forgot Password");
		assertEquals("https://www.trading-portal.example/v3/common/forgot_pwd.aspx", TestPhone.page(phone, "webView"));
	}

	@Test
	public void tradingIdeasAreOfferedOnTheLoginScreen() throws Exception {
		// The dialog appears with no tap. Row 1 opens the detail page built from server_url and
		// NewsID 902.
		assertTrue(ShadowDialog.getLatestDialog() instanceof StockRadarDialog);
		assertTrue(phone.screenTexts(), phone.screenTexts().contains("DELTPWR: breakout above resistance"));
		phone.command("row custom_dialog_list_view 1");
		assertEquals(activity.getString(R.string.server_url) + "getUsrTrdgIdeaDtl.aspx?NewsID=902", TestPhone.page(phone, "webView"));
	}

	@Test
	public void emptyUserIdOrPasswordShowsTheAppsMessage() throws Exception {
		// Submitting with both fields empty shows the app's own string.
		phone.command("tap login_submit_btn");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.empty_userid_password)));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		TestPhone.login(phone, "demo", "wrong1");
		assertTrue(phone.screenTexts(), phone.screenTexts().contains("Invalid user ID or password."));
	}

	@Test
	public void rootedDeviceIsBlocked() throws Exception {
		// The "test-keys" build tag makes the device count as rooted, so login shows rooted_msg.
		ShadowBuild.setTags("test-keys");
		TestPhone.login(phone, "demo", "demo123");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.rooted_msg)));
	}
}
