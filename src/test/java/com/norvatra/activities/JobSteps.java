package com.norvatra.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.device.PhoneDriver;

/**
 * Steps of the list screens' job tests (favourites, portfolio, news, alerts) beyond TestPhone's:
 * the phone's taps and presses with time to answer, the texts of a view, and the stand-in's own
 * answers read in a session of its own (to check and put back its state).
 */
final class JobSteps {

	final PhoneDriver phone = new PhoneDriver();
	MainActivity activity;

	void start(String user, String password) throws Exception {
		activity = (MainActivity) phone.launch();
		TestPhone.loginAndCloseIdeas(phone, user, password);
	}

	void menu(int item) throws Exception {
		TestPhone.menu(phone, item);
		phone.settle(2000);
	}

	/** Taps what the phone's tap points at: an id name, a text on screen, or "LIST N CHILD" in a row. */
	void tap(String what) throws Exception {
		phone.command("tap " + what);
		phone.settle(1200);
	}

	/** Picks row n of the list, or taps the view with id child inside it. */
	void tap(String list, int n, String child) throws Exception {
		phone.command("row " + list + " " + n + (child == null ? "" : " " + child));
		phone.settle(1500);
	}

	/** Holds a finger on what the phone's press points at until its long press fires. */
	void press(String what) throws Exception {
		phone.command("press " + what);
		phone.settle(1000);
	}

	/** The texts inside the view on screen with this id, each followed by " | ". */
	String texts(String idName) {
		StringBuilder b = new StringBuilder();
		collect(phone.view(idName), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** Lets time pass until the check holds (a reply or quote on its way), at most ms. */
	boolean until(BooleanSupplier check, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; !check.getAsBoolean(); phone.settle(250))
			if (System.currentTimeMillis() > end) return false;
		return true;
	}

	// ------------------------------------------------------------------ the stand-in's own answers

	private String cookie;

	/** A page of the stand-in broker server, asked in a session of the demo user of its own. */
	String server(String pageAndQuery) throws Exception {
		if (cookie == null) {
			HttpURLConnection login = (HttpURLConnection) new URL("http://127.0.0.1:8780/doPwd.aspx?u=demo&p=demo123&v=1.0.0").openConnection();
			read(login);
			cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8780/" + pageAndQuery).openConnection();
		c.setRequestProperty("Cookie", cookie);
		return read(c);
	}

	static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The app is closed, and the demo user's groups and volume alerts are put back as the stand-in starts them. */
	void finish() throws Exception {
		TestPhone.close(activity);
		while (server("getUsrFavGroup.aspx").contains("<ID>1</ID>")) server("updUsrFavGroup.aspx?action=d&id=1");
		server("updUsrFavGroup.aspx?action=a&name=Banks");
		server("updUsrFavStock.aspx?action=a&groupID=1&stock=1001,1008");
		server("updUsrFavGroup.aspx?action=a&name=Watch%20List");
		server("updUsrFavStock.aspx?action=a&groupID=2&stock=1002,1003,1005");
		for (String cell : server("GetUsrStockVolList.aspx").split("</td>"))
			if (cell.contains(">")) server("UpdUsrStockVol.aspx?action=d&stk=" + cell.substring(cell.indexOf('>') + 1).split(",")[0]);
		server("UpdUsrStockVol.aspx?action=a&stk=1001&ptg=150");
		server("UpdUsrStockVol.aspx?action=a&stk=1005&ptg=200");
	}
}
