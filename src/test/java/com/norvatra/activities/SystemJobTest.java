/*
 * Feeds the running app events from the device and checks the app's reaction: network loss and
 * return, lifecycle pauses, push messages, screen rotation and the passing of time. PhoneDriver
 * turns each text command into the matching device event, and settle or wait lets the main looper
 * run. Only some tests log in first. The push, token and application tests run on the login
 * screen. notificationTexts collects what pushes posted, ordered by post time, and checks that
 * each is on the app's channel.
 */
package com.norvatra.activities;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norvatra.activities.application.VolleyApplication;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.fcm.MyFirebaseInstanceIDService;
import com.norvatra.activities.fragment.DashboardFragment;
import com.norvatra.activities.fragment.FullScreenChartFragment;
import com.norvatra.activities.fragment.IndicesFragment;
import com.norvatra.activities.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.device.PhoneDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the phone delivers to the running app: network changes, push messages, turns, time. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobTest {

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
	public void networkLossShowsTheNoticeAndItsReturnReconnectsTheStream() throws Exception {
		TestPhone.login(phone, "demo", "demo123");
		phone.command("network down");
		// The notice appears as soon as the network drops, with no settle needed.
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.no_network)));
		phone.command("network up");
		// the user switches away and back: the notice goes and a new stream session is asked for
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Pausing closes the stream, and resuming asks for a new stream session after the network
		// has returned.
		in.callActivityOnPause(activity);
		assertFalse(SocketManager.getInstance(activity).connected);
		in.callActivityOnResume(activity);
		phone.settle(2500);
		assertFalse(phone.screenTexts().contains(activity.getString(R.string.no_network)));
		assertTrue(SocketManager.getInstance(activity).connected);
		assertTrue(TestPhone.top(activity) instanceof DashboardFragment);
	}

	@Test
	public void pushMessagesPostTheirNotifications() throws Exception {
		// a notification's id is the second it was posted in, hence the waits
		phone.command("push entitlement=Dividend stockname=GAMATEL newstitle=Interim_dividend");
		phone.command("wait 1000");
		phone.command("push volumetraded=250000 stockName=ALPHBNK stockcode=1001");
		phone.command("wait 1000");
		phone.command("push MatchedQty=100 MatchedPrice=8.680 stockcode=1001 stockName=ALPHBNK");
		phone.command("wait 1000");
		phone.command("push newstitle=Market_closes_higher");
		// Underscores in pushed values show as spaces, and each message type builds its text from
		// its own keys.
		assertEquals(List.of("Dividend GAMATEL Interim dividend", "1001 ALPHBNK 250000",
				"1001 ALPHBNK Matched Quantity 100 Price 8.680", "Market closes higher"), notificationTexts());
		int badges = 0;   // messages with a news title set the launcher badge
		// Only badge broadcasts that set the count to 1 are counted. Two of the four pushes carry
		// newstitle.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()) && i.getIntExtra("badge_count", 0) == 1) badges++;
		assertEquals(2, badges);
	}

	@Test
	public void pushKeysAreMatchedByExactName() throws Exception {
		// a volume message needs "stockName" ("stockname" is the entitlement's): else only the title shows
		phone.command("push volumetraded=250000 stockname=ALPHBNK stockcode=1001 newstitle=Volume_alert");
		phone.command("wait 1000");
		// an entitlement without "stockname" is not one
		phone.command("push entitlement=Bonus stockName=GAMATEL stockcode=1003 MatchedQty=5 MatchedPrice=4.3");
		assertEquals(List.of("Volume alert", "1003 GAMATEL Matched Quantity 5 Price 4.3"), notificationTexts());
	}

	@Test
	public void refreshedTokenIsKeptForTheNextLogin() throws Exception {
		FirebaseInstanceId.getInstance().setToken("token-7f3a");
		// create() then startCommand(0, 1) runs the service's onStartCommand with flags 0 and
		// start id 1.
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		// The token is kept in preferences under fcm_device_id, with an empty string when it is
		// absent.
		assertEquals("token-7f3a", AppPreferences.getInstance(activity).preferences.getString("fcm_device_id", ""));
	}

	@Test
	public void turningAnIndexToLandscapeOpensItsChartFullScreen() throws Exception {
		TestPhone.login(phone, "demo", "demo123");
		TestPhone.menu(phone, 4);
		// Row 0 of the index listing (grid item 4) opens that index's detail screen.
		phone.command("row indicesListingView 0");
		phone.settle(1000);
		assertTrue(TestPhone.top(activity) instanceof IndicesFragment);
		phone.command("turn landscape");
		// Turning to landscape replaces the top screen with a full-screen chart of type
		// CHART_INDEX.
		assertEquals("CHART_INDEX", ((FullScreenChartFragment) TestPhone.top(activity)).chartInfo.chartType);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		phone.command("turn portrait");
		assertTrue(TestPhone.top(activity) instanceof IndicesFragment);
		// Turning back to portrait pops the chart and locks the orientation to portrait again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void headerClockTicksWhileStreaming() throws Exception {
		TestPhone.login(phone, "demo", "demo123");
		long t = activity.lastStreamTime;
		String shown = ((TextView) phone.view("exchange_time")).getText().toString();
		// A settle longer than one second lets the clock tick at least once, changing both
		// lastStreamTime and the shown time.
		phone.settle(1200);
		assertTrue(activity.timer != null && activity.lastStreamTime != t);
		assertFalse(shown.equals(((TextView) phone.view("exchange_time")).getText().toString()));
	}

	@Test
	public void pollingRefreshRunsAtTheChosenInterval() throws Exception {
		TestPhone.login(phone, "demo", "demo123");
		TestPhone.menu(phone, 10);
		phone.command("row list 1");
		// Option 1 of the interval list gives a 5000 ms polling interval.
		TestPhone.pick(phone, 1);   // 5 Seconds
		assertEquals(5000, activity.streamThread.getIntervalMillis());
		TestPhone.menu(phone, 0);
		// each refresh moves the shown time on by the interval, until the next stream frame resets it
		boolean ranAhead = false;
		// The loop polls for up to 140 × 50 ms = 7 s and stops at the first moment the shown time
		// leads the server time by exactly one interval.
		for (int i = 0; i < 140 && !ranAhead; i++) {
			phone.settle(50);
			ranAhead = activity.displayTime - activity.serverTime == 5000;
		}
		assertTrue(ranAhead);
	}

	@Test
	public void appRunsUnderItsApplicationWhichTracksLoading() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof VolleyApplication);
		Field loading = VolleyApplication.class.getDeclaredField("loading");
		loading.setAccessible(true);
		// The field is static and private, so it is opened by reflection and read with a null
		// instance.
		assertTrue(loading.getBoolean(null));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		// Pausing the activity clears the flag.
		assertFalse(loading.getBoolean(null));
	}

	/** The posted notifications' texts, oldest first; all on the app's channel. */
	private static List<String> notificationTexts() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notifications are copied into a new list so that sorting it does not reorder the
		// shadow's list.
		List<Notification> all = new ArrayList<>(shadowOf(nm).getAllNotifications());
		// Notifications are sorted by their when time in milliseconds; Long.compare avoids the
		// overflow a subtraction could cause.
		all.sort((a, b) -> Long.compare(a.when, b.when));
		List<String> texts = new ArrayList<>();
		for (Notification n : all) {
			assertEquals("HLB_NOTIFY", n.getChannelId());
			texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		// The channel itself must also be registered with the manager, not only named on each
		// notification.
		assertTrue(nm.getNotificationChannel("HLB_NOTIFY") != null);
		return texts;
	}
}
