/*
 * Drives the logged-in app through PhoneDriver commands (type, tap, row, network, settle) and
 * checks the results on screen and in the app's singletons. These include AppPreferences,
 * SocketManager, ItemCatalog, SessionManager and LoginHtmlParser. Each test starts from a fresh
 * launch and a login as demo/demo123, and the activity is closed afterwards so its threads and
 * timers stop. The http helper sends requests with a session cookie to the server the app uses.
 * This lets a test end a session behind the app's back, or confirm afterwards whether the server
 * still knows the session.
 */
package com.norvatra.activities;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.norvatra.activities.custom_views.floating_menu.FloatingMenuManager;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.ItemCatalog;
import com.norvatra.activities.fragment.*;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.device.PhoneDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in session: streaming, menus, account choice, settings, change password and the ways it ends. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

	/**
	 * JUnit makes a new test instance per test, so each test gets its own driver and launch.
	 */
	private final PhoneDriver phone = new PhoneDriver();
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) phone.launch();
		// Every test below assumes this login has succeeded and the dashboard is showing.
		TestPhone.login(phone, "demo", "demo123");
	}

	@After
	public void stop() {
		// Pause, stop and destroy in that order. Without this, timers from one test keep running
		// into the next.
		TestPhone.close(activity);
	}

	@Test
	public void streamingStartsAfterLoginAndIsKeptAlive() {
		ItemCatalog stream = ItemCatalog.getInstance(activity);
		// the stream took the session id (LR) and pushes indices; each MS frame restarts the session timer
		assertTrue(SocketManager.getInstance(activity).connected);
		// String.valueOf turns a missing entry into "null", so the assertion fails instead of
		// throwing.
		assertEquals("OK", String.valueOf(stream.secondary.get("17")));
		assertFalse(stream.items.isEmpty());
		assertNotNull(SessionManager.getInstance(activity).timer);
	}

	@Test
	public void expiredSessionEndsWithTheServersMessage() throws Exception {
		// The logout is sent directly to the server with the stored cookie, so the app is not told
		// the session ended.
		http("logout.aspx", AppPreferences.getInstance(activity).getLoginSession());   // the broker ends it; its stream stops
		phone.settle(2500);
		// no stream frames: the session timer runs out and asks for a new stream session
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		phone.settle(2000);
		assertNotNull(LoginHtmlParser.getInstance(activity).sessionExpired);
		// The toast must show the message the parser took from the server, not a local string.
		assertEquals(LoginHtmlParser.getInstance(activity).sessionExpired, ShadowToast.getTextOfLatestToast());
		assertTrue(loginShown());
	}

	@Test
	public void logoutAsksThenEndsTheServerSession() throws Exception {
		String cookie = AppPreferences.getInstance(activity).getLoginSession();
		// Item 11 is the logout entry; items 0 to 10 are the screens checked in
		// gridMenuOpensEachScreen.
		TestPhone.menu(phone, 11);
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.logout_request)));
		phone.command("tap custom_confirmation_dialog_positive_btn");
		phone.settle(1500);
		assertTrue(loginShown());
		assertEquals("", AppPreferences.getInstance(activity).getLoginSession());
		// The old cookie, checked after logout, must now get the server's expired-session reply.
		assertTrue(http("getSSID.aspx", cookie).contains("SESSEXPD"));
	}

	@Test
	public void withoutNetworkTheNoticeEndsTheSessionOnThePhoneOnly() throws Exception {
		String cookie = AppPreferences.getInstance(activity).getLoginSession();
		phone.command("network down");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.no_network)));
		phone.command("tap custom_notice_dialog_ok_btn");
		assertTrue(loginShown());
		assertEquals("", AppPreferences.getInstance(activity).getLoginSession());
		// The notice only clears the stored cookie, so the server still accepts it.
		assertFalse(http("getSSID.aspx", cookie).contains("SESSEXPD"));   // the server was not reached
	}

	@Test
	public void choosingAnAccountReloadsTheScreenForIt() throws Exception {
		// Item 7 opens the portfolio screen, whose first account holds ALPHBNK.
		TestPhone.menu(phone, 7);
		phone.settle(1500);
		assertTrue(phone.screenTexts().contains("ALPHBNK"));
		phone.command("tap header_account_tab");
		// Row 1 of the account list is the margin account, which holds DELTPWR but not ALPHBNK.
		TestPhone.pick(phone, 1);
		phone.settle(2000);
		assertEquals("DEMO USER MARGIN", ((TextView) phone.view("header_account_txt")).getText().toString());
		assertTrue(phone.screenTexts().contains("DELTPWR") && !phone.screenTexts().contains("ALPHBNK"));
	}

	@Test
	public void gridMenuOpensEachScreen() throws Exception {
		// Indexed by grid menu position: screens[i] is the fragment that item i must open.
		Class<?>[] screens = {DashboardFragment.class, TopListFragment.class, FavoriteFragment.class, MarketSummaryFragment.class,
				IndicesListingFragment.class, SearchFragment.class, OrderStatusFragment.class, PortfoliosFragment.class,
				AccSummaryFragment.class, NewsFragment.class, SettingsFragment.class};
		// on a phone, once a WebView is made, CookieSyncManager.getInstance() works (AccSummaryFragment)
		CookieSyncManager.createInstance(activity);
		// search last: it swaps the header (and its menu button) for the search field
		for (int item : new int[] {1, 2, 3, 4, 6, 7, 8, 9, 10, 0, 5}) {
			TestPhone.menu(phone, item);
			// The message names the item and the fragment actually on top.
			assertTrue(item + ": " + top(), screens[item].isInstance(top()));
		}
	}

	@Test
	public void menuStyleFromSettingsSwitchesToTheFloatingMenu() throws Exception {
		TestPhone.menu(phone, 10);
		// Settings row 0 opens the menu style choices, and option 1 is the floating style.
		phone.command("row list 0");
		TestPhone.pick(phone, 1);
		assertEquals(activity.getString(R.string.floating_opt), AppPreferences.getInstance(activity).getMenuStyle());
		assertEquals(View.GONE, activity.findViewById(R.id.iconMenu).getVisibility());
		assertTrue(FloatingMenuManager.menuView.isShown());
		phone.command("tap floating_menu");
		// The floating menu's grid uses the same positions, so item 3 again opens market summary.
		phone.command("row grid_menu 3");
		assertTrue(top() instanceof MarketSummaryFragment);
	}

	@Test
	public void settingsApplyTheIntervalAndTradingPinChoicesAndShowAboutUs() throws Exception {
		TestPhone.menu(phone, 10);
		// Off stops the header clock, Streaming starts it (polling: SystemJobTest)
		phone.command("row list 1");
		// Option 5 of the interval list is Off, and option 0 is Streaming.
		TestPhone.pick(phone, 5);
		assertEquals("Off", AppPreferences.getInstance(activity).getIntervals());
		assertTrue(phone.screenTexts().contains("Off") && !activity.streamingOn && activity.timer == null);
		phone.command("row list 1");
		TestPhone.pick(phone, 0);
		assertTrue(activity.streamingOn && activity.timer != null);
		phone.command("row list 2");
		assertTrue(AppPreferences.getInstance(activity).isSkipTradingPwd());
		// Row 2 toggles the skip-trading-password flag, so a second tap restores it.
		phone.command("row list 2");
		assertFalse(AppPreferences.getInstance(activity).isSkipTradingPwd());
		phone.command("row list 3");
		assertTrue(top() instanceof AboutUsFragment);
		// The page is built from the server_url string plus aboutUs.html.
		assertEquals(activity.getString(R.string.server_url) + "aboutUs.html", TestPhone.page(phone, "new_detail_web"));
	}

	@Test
	public void changePasswordFromSettingsChecksTheFieldsThenTheServer() throws Exception {
		TestPhone.menu(phone, 10);
		// Settings row 5 opens the change-password dialog.
		phone.command("row list 5");
		phone.command("type new_password secret9");
		phone.command("tap btnOk");
		// With current_password left empty, the local check stops the request before any server
		// call.
		assertEquals(activity.getString(R.string.enter_current_pwd), ShadowToast.getTextOfLatestToast());
		changePassword("wrong1", "secret9", "secret8");
		// A mismatched confirmation is also rejected locally. The next call, with matching fields,
		// reaches the server and gets its own message.
		assertEquals(activity.getString(R.string.do_not_match_pwd), ShadowToast.getTextOfLatestToast());
		changePassword("wrong1", "secret9", "secret9");
		assertEquals("Current password is incorrect.", ShadowToast.getTextOfLatestToast());
		changePassword("demo123", "secret9", "secret9");
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
		// A successful change closes the dialog, which is why row 5 must be tapped again below.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the server now takes the new password as the current one (and the old one is put back)
		phone.command("row list 5");
		// Setting the password back to demo123 keeps the login used by every other test valid.
		changePassword("secret9", "demo123", "demo123");
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
	}

	private void changePassword(String current, String next, String confirm) throws Exception {
		phone.command("type current_password " + current);
		phone.command("type new_password " + next);
		phone.command("type confirm_new_password " + confirm);
		phone.settle(1100);   // OK ignores taps within a second of the last
		phone.command("tap btnOk");
		phone.settle(1000);
	}

	private Fragment top() {
		return TestPhone.top(activity);
	}

	private boolean loginShown() {
		Fragment login = activity.getSupportFragmentManager().findFragmentByTag("LoginTag");
		// Login counts as shown only if its fragment is added, the loginRequired flag is set and
		// the app's own stack is empty.
		return login != null && login.isAdded() && MainActivity.loginRequired && top() == null;
	}

	/** A request to the broker with the session's cookie, as another client of the broker would send it. */
	private static String http(String page, String cookie) throws Exception {
		URLConnection c = new URL("http://127.0.0.1:8780/" + page).openConnection();
		c.setRequestProperty("Cookie", cookie);
		// For an HTTP error status, getInputStream throws an IOException, so the test fails rather
		// than reading an error page.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
