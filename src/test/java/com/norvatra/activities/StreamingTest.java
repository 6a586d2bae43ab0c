package com.norvatra.activities;

import com.norvatra.activities.data.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.device.PhoneDriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The price stream: SocketManager against the stand-in stream server. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

	@Test
	public void streamSignsInWithTheSessionIdAndAFailedSendReconnects() throws Exception {
		PhoneDriver phone = new PhoneDriver();
		MainActivity activity = (MainActivity) phone.launch();
		SocketManager socket = SocketManager.getInstance(activity);
		// the socket is one per process: start from a closed one, as after a logout
		socket.close();
		phone.command("type login_userID demo");
		phone.command("type login_password demo123");
		phone.command("tap login_submit_btn");
		phone.settle(3000);

		// login connected to the session's stream url and signed in with the session id: the
		// dashboard shows the index record the stream sends only to a signed-in connection
		assertTrue(socket.connected);
		String screen = phone.screenTexts();
		assertTrue(screen, screen.contains("FBM KLCI") && screen.contains("1600.00"));

		List<String> heard = new ArrayList<>();
		socket.messageListener = (record, text) -> heard.add(text);
		// a sign-in with a wrong id is refused and the server closes the line
		socket.send("{\"data\":{\"271\":\"wrong\"},\"mt\":\"LG\"}");
		phone.settle(1000);
		assertTrue(heard.toString(), heard.toString().contains("\"mt\":\"LR\",\"data\":{\"0\":1"));
		heard.clear();
		// the next send fails on the closed line, closes it and connects again to the last url
		socket.send("{\"data\":\"x\",\"mt\":\"AC\"}");
		phone.settle(2000);
		assertTrue(heard.toString(), heard.toString().contains("\"mt\":\"LR\",\"data\":{\"0\":0,\"16\":\"demo\""));
		assertFalse(heard.toString().contains("\"0\":1"));
	}
}
