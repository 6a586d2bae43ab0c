package com.norvatra.activities;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvatra.activities.custom_views.floating_menu.FloatingMenuManager;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.ItemCatalog;
import com.norvatra.activities.fragment.AboutUsFragment;
import com.norvatra.activities.fragment.AccSummaryFragment;
import com.norvatra.activities.fragment.DashboardFragment;
import com.norvatra.activities.fragment.FavoriteFragment;
import com.norvatra.activities.fragment.IndicesListingFragment;
import com.norvatra.activities.fragment.LoginFragment;
import com.norvatra.activities.fragment.MarketSummaryFragment;
import com.norvatra.activities.fragment.NewsFragment;
import com.norvatra.activities.fragment.OrderStatusFragment;
import com.norvatra.activities.fragment.PortfoliosFragment;
import com.norvatra.activities.fragment.SearchFragment;
import com.norvatra.activities.fragment.SettingsFragment;
import com.norvatra.activities.fragment.TopListFragment;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.device.PhoneDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in session: streaming, menus, account choice, settings and the ways it ends. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

	private final PhoneDriver phone = new PhoneDriver();
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		FreshProcess.reset();
		activity = (MainActivity) phone.launch();
		phone.command("type login_userID demo");
		phone.command("type login_password demo123");
		phone.command("tap login_submit_btn");
		phone.settle(3000);
	}

	@After
	public void stop() {
		FreshProcess.close(activity);
	}

	@Test
	public void streamingStartsAfterLoginAndIsKeptAlive() {
		ItemCatalog stream = ItemCatalog.getInstance(activity);
		// the stream took the session id (LR answer) and pushes indices; each MS frame restarts the session timer
		assertTrue(SocketManager.getInstance(activity).connected);
		assertEquals("OK", String.valueOf(stream.secondary.get("17")));
		assertTrue(stream.items != null && stream.items.size() > 0);
		assertNotNull(SessionManager.getInstance(activity).timer);
	}

	@Test
	public void expiredSessionEndsWithTheServersMessage() throws Exception {
		String cookie = AppPreferences.getInstance(activity).getLoginSession();
		http("logout.aspx", cookie);      // the broker ends the session; its stream stops on the next tick
		phone.settle(2500);
		// no stream frames: the session timer runs out and asks for a new stream session
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		phone.settle(2000);
		String message = LoginHtmlParser.getInstance(activity).sessionExpired;
		assertNotNull(message);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(top() == null && loginShown());
	}

	@Test
	public void logoutAsksThenEndsTheServerSession() throws Exception {
		String cookie = AppPreferences.getInstance(activity).getLoginSession();
		menu(11);
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.logout_request)));
		phone.command("tap custom_confirmation_dialog_positive_btn");
		phone.settle(1500);
		assertTrue(loginShown());
		assertEquals("", AppPreferences.getInstance(activity).getLoginSession());
		assertTrue(http("getSSID.aspx", cookie).contains("SESSEXPD"));
	}

	@Test
	public void withoutNetworkTheNoticeEndsTheSessionOnThePhoneOnly() throws Exception {
		String cookie = AppPreferences.getInstance(activity).getLoginSession();
		phone.command("network down");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.no_network)));
		phone.command("tap custom_notice_dialog_ok_btn");
		phone.settle(500);
		assertTrue(loginShown());
		assertEquals("", AppPreferences.getInstance(activity).getLoginSession());
		// nothing could reach the server, so its session still stands
		assertFalse(http("getSSID.aspx", cookie).contains("SESSEXPD"));
	}

	@Test
	public void choosingAnAccountReloadsTheScreenForIt() throws Exception {
		menu(7);
		phone.settle(1500);
		assertTrue(phone.screenTexts(), phone.screenTexts().contains("ALPHBNK"));
		phone.command("tap header_account_tab");
		pick(1);
		phone.settle(2000);
		assertEquals("DEMO USER MARGIN", ((TextView) phone.view("header_account_txt")).getText().toString());
		assertEquals(1, activity.selectedAccountIndex);
		String texts = phone.screenTexts();
		assertTrue(texts, texts.contains("DELTPWR") && !texts.contains("ALPHBNK"));
	}

	@Test
	public void gridMenuOpensEachScreen() throws Exception {
		Class<?>[] screens = {DashboardFragment.class, TopListFragment.class, FavoriteFragment.class, MarketSummaryFragment.class,
				IndicesListingFragment.class, SearchFragment.class, OrderStatusFragment.class, PortfoliosFragment.class,
				AccSummaryFragment.class, NewsFragment.class, SettingsFragment.class};
		// on a phone a WebView, once made, lets CookieSyncManager.getInstance() be called (AccSummaryFragment
		// calls it); Robolectric's WebView does not do that
		CookieSyncManager.createInstance(activity);
		// search last: it swaps the header (and its menu button) for the search field
		for (int item : new int[] {1, 2, 3, 4, 6, 7, 8, 9, 10, 0, 5}) {
			menu(item);
			assertTrue(item + ": " + top(), screens[item].isInstance(top()));
		}
	}

	@Test
	public void menuStyleFromSettingsSwitchesToTheFloatingMenu() throws Exception {
		menu(10);
		phone.command("row list 0");
		pick(1);
		assertEquals(activity.getString(R.string.floating_opt), AppPreferences.getInstance(activity).getMenuStyle());
		assertEquals(View.GONE, activity.findViewById(R.id.iconMenu).getVisibility());
		assertTrue(FloatingMenuManager.menuView.isShown());
		phone.command("tap floating_menu");
		phone.command("row grid_menu 3");
		assertTrue(top() instanceof MarketSummaryFragment);
	}

	@Test
	public void updateIntervalSwitchesBetweenStreamingPollingAndOff() throws Exception {
		menu(10);
		phone.command("row list 1");
		pick(1);
		assertEquals("5 Seconds", AppPreferences.getInstance(activity).getIntervals());
		assertTrue(phone.screenTexts().contains("5 Seconds"));
		assertTrue(activity.streamThread.isAlive() && activity.streamThread.getIntervalMillis() == 5000);
		assertTrue(activity.streamingActive && !activity.streamingOn);
		phone.command("row list 1");
		pick(5);
		assertTrue(!activity.streamingOn && !activity.streamingActive && activity.timer == null);
		phone.command("row list 1");
		pick(0);
		assertTrue(activity.streamingOn && activity.timer != null);
		assertEquals(activity.getString(R.string.streaming), AppPreferences.getInstance(activity).getIntervals());
	}

	@Test
	public void skipTradingPinIsToggledFromSettings() throws Exception {
		menu(10);
		phone.command("row list 2");
		assertTrue(AppPreferences.getInstance(activity).isSkipTradingPwd());
		phone.command("row list 2");
		assertFalse(AppPreferences.getInstance(activity).isSkipTradingPwd());
	}

	@Test
	public void aboutUsShowsTheServersPage() throws Exception {
		menu(10);
		phone.command("row list 3");
		assertTrue(top() instanceof AboutUsFragment);
		WebView page = (WebView) phone.view("new_detail_web");
		assertEquals(activity.getString(R.string.server_url) + "aboutUs.html", shadowOf(page).getLastLoadedUrl());
	}

	private void menu(int item) throws Exception {
		phone.settle(1100);   // the menu button ignores taps within a second of the last
		phone.command("tap iconMenu");
		phone.command("row grid_menu " + item);
		phone.settle(500);
	}

	/** Taps row n of the open option list dialog (each row is a radio button that takes the tap itself). */
	static void pick(PhoneDriver phone, int n) throws Exception {
		((ListView) phone.view("custom_dialog_list_view")).getChildAt(n).performClick();
		phone.settle(500);
	}

	private void pick(int n) throws Exception {
		pick(phone, n);
	}

	private Fragment top() {
		return activity.fragmentStack == null || activity.fragmentStack.isEmpty() ? null : activity.fragmentStack.lastElement();
	}

	private boolean loginShown() {
		Fragment login = activity.getSupportFragmentManager().findFragmentByTag("LoginTag");
		return login instanceof LoginFragment && login.isAdded() && MainActivity.loginRequired;
	}

	/** A request to the broker with the given session cookie, as another client of the broker would send it. */
	private static String http(String page, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8780/" + page).openConnection();
		c.setRequestProperty("Cookie", cookie);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
