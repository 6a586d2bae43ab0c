package com.norvatra.activities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import stubs.device.PhoneDriver;

import static org.junit.Assert.assertTrue;

/** Log in from the start, against the stand-in broker server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	private final PhoneDriver phone = new PhoneDriver();
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) phone.launch();
	}

	@Test
	public void goodLoginReachesTheDashboard() throws Exception {
		login("demo", "demo123");
		assertTrue(phone.screenTexts(), activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof com.norvatra.activities.fragment.DashboardFragment);
	}

	@Test
	public void emptyUserIdOrPasswordShowsTheAppsMessage() throws Exception {
		phone.command("tap login_submit_btn");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.empty_userid_password)));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		login("demo", "wrong1");
		assertTrue(phone.screenTexts(), phone.screenTexts().contains("Invalid user ID or password."));
	}

	@Test
	public void rootedDeviceIsBlocked() throws Exception {
		ShadowBuild.setTags("test-keys");
		login("demo", "demo123");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.rooted_msg)));
	}

	private void login(String user, String password) throws Exception {
		phone.command("type login_userID " + user);
		phone.command("type login_password " + password);
		phone.command("tap login_submit_btn");
		phone.settle(3000);
	}
}
