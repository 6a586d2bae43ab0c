package com.norvatra.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.device.PhoneDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Trade, order preview and PIN, order status, detail, amend, cancel and matched orders, from the
 * start against the stand-in servers. Orders these tests leave open are cancelled afterwards, so
 * the shared stand-in keeps the users' limits for other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobTest {

	/**
	 * One driver per test instance; it owns the looper stepping, the view lookup and the screen
	 * text that every helper relies on.
	 */
	private final PhoneDriver phone = new PhoneDriver();
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// launch closes any activity an earlier test left open, so each test starts from the
		// launcher activity with the app's static fields reset.
		activity = (MainActivity) phone.launch();
	}

	/**
	 * Runs even when a test fails, so a failed test cannot leave another test facing changed
	 * market hours, a holiday, skipped PINs or a used-up trading limit.
	 */
	@After
	public void cancelOpenOrders() throws Exception {
		// Cleared first: the cancel requests below go to the same server and should not be judged
		// against a closed market or a holiday set by the test.
		System.clearProperty("broker.market.hours");
		System.clearProperty("broker.holidays");
		// The sell test turns PIN skipping on through the settings menu; it is stored in
		// preferences, so it would otherwise carry over into the next launch.
		com.norvatra.activities.utils.AppPreferences.getInstance(activity).setSkipTradingPwd(false);
		// Each entry is user, password, trading PIN. Every order still in an open state (o[3]) is
		// sent msg=10 with lot=0 under its reference o[1], which the tabs test shows ends as
		// Cancelled.
		for (String[] u : new String[][]{{"demo", "demo123", "123456"}, {"trader2", "pass456", "654321"}})
			for (String[] o : orders(u[0], u[1]))
				if (o[3].matches("Queued|Confirmed|Amended|Reduced|Partially Matched"))
					server(u[0], u[1], "msg=10&lot=0&status=" + o[1] + "&pwd=" + u[2]);
	}

	@Test
	public void buyWithPreviewAndPinPlacesTheOrder() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		openTrade(0, "portfolios_buy_btn");
		String t = phone.screenTexts();
		// The backreference \1 makes the regex match only when the trade price field holds the
		// same three-decimal price as the picker's best sell.
		assertTrue(t, t.contains("[buy_screen_stock_name_code] 1001 - ALPHBNK") && t.contains("[lblQty] Quantity (x100 shares)")
				&& t.contains("[price_currency] Price (MYR)") && t.contains("[picker_prefix] Best Sell") && t.matches("(?s).*\\[trading_limit] [\\d,]+\\.\\d\\d.*")
				&& t.matches("(?s).*\\[price] (\\d\\.\\d{3}).*\\[trade_price_edit_text] \\1.*"));   // the wheel's best sell price is filled in
		enterOrder("3", "8.000");
		assertTrue(phone.screenTexts().contains("[message] Please enter your trading PIN"));
		pin("123456");
		t = phone.screenTexts();
		assertTrue(t, top() instanceof com.norvatra.activities.fragment.OrderPreviewFragment && t.contains("1001 - ALPHBNK") && t.contains("8.000"));
		phone.command("tap btn_confirm");
		phone.settle(2000);
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.order_success)));
		String[] o = orders("demo", "demo123").get(0);
		// Quantity is typed in lots of 100, so 3 lots becomes 300 shares in o[11]. The fields used
		// are code o[0], side o[10], quantity o[11], price o[14] and validity o[9].
		assertEquals("1001 B 300 8.000 Day", o[0] + " " + o[10] + " " + o[11] + " " + o[14] + " " + o[9]);
	}

	@Test
	public void sellWithoutPreviewAndWithSkippedPin() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		// Grid item 10 opens the screen whose list row 2 turns PIN skipping on.
		menu(10);
		phone.command("row list 2");   // skip trading PIN
		openTrade(0, "portfolios_sell_btn");
		phone.command("tap skipConfirmation");
		enterOrder("1", "11.240");
		pin("123456");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.order_success)));
		phone.command("tap custom_notice_dialog_ok_btn");
		String[] o = orders("demo", "demo123").get(0);
		assertEquals("1001 S 100 11.240", o[0] + " " + o[10] + " " + o[11] + " " + o[14]);
		// Second order in the same session: the first one already took the PIN, so with skipping
		// on the preview comes up without asking again.
		openTrade(0, "portfolios_sell_btn");
		enterOrder("2", "11.240");
		phone.settle(2000);
		assertTrue("no PIN asked the second time", top() instanceof com.norvatra.activities.fragment.OrderPreviewFragment);
	}

	@Test
	public void tradeDetailsAndBuyFromTheStockScreen() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		phone.command("tap btnSearch");
		phone.command("type txt_search ALPH");
		phone.settle(3000);
		phone.command("row resultList 0");
		phone.settle(3000);
		phone.command("tap Trades");
		phone.settle(3000);
		String t = phone.screenTexts();
		// Trade rows show a 12-hour time with seconds and AM/PM in the first column and a decimal
		// price in the second.
		assertTrue(t, t.contains("[h1row1] Time") && t.matches("(?s).*\\[h1row1] \\d\\d:\\d\\d:\\d\\d [AP]M.*\\[h2row1] \\d+\\.\\d+.*"));
		phone.command("tap btnBuy");
		phone.settle(3000);
		t = phone.screenTexts();
		assertTrue(t, top() instanceof com.norvatra.activities.fragment.TradeFragment && t.contains("[buy_screen_stock_name_code] 1001 - ALPHBNK")
				&& t.contains("[picker_prefix] Best Sell"));
	}

	@Test
	public void goodTillDateOrderWithTheDatePicker() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		openTrade(0, "portfolios_buy_btn");
		validity(1);
		DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		// fmt compares days only, so the picker's minimum must be tomorrow whatever time of day it
		// is.
		assertEquals(fmt(day), fmt(picker.getMinDate()));
		day.add(Calendar.DATE, 28);
		// The maximum must be at least 29 days ahead; the assertion allows a later one.
		assertTrue(fmt(picker.getMaxDate()).equals(fmt(day)) || picker.getMaxDate().after(day));
		day = Calendar.getInstance();
		// Steps one day at a time from tomorrow up to the next Saturday, a day the app must
		// refuse.
		do day.add(Calendar.DATE, 1); while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY);
		pickDate(picker, day);
		assertEquals(activity.getString(R.string.non_trading_day), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.today), ((TextView) phone.view("text_spinner")).getText().toString());
		day.add(Calendar.DATE, 3);   // the Tuesday after
		// Reopening the validity choices within a second of the last tap would be ignored.
		phone.settle(1000);   // the choices take one tap a second
		validity(1);
		pickDate(picker, day);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), ((TextView) phone.view("text_spinner")).getText().toString());
		enterOrder("1", "8.000");
		pin("123456");
		assertTrue(phone.screenTexts().contains("[order_preview_details_header_title_label] " + activity.getString(R.string.gtd)));
		phone.command("tap btn_confirm");
		phone.settle(2000);
		String[] o = orders("demo", "demo123").get(0);
		assertEquals("GTD", o[9]);
		// msg=9 returns the order's detail, and the chosen date must appear in it as dd/MM/yyyy.
		assertTrue(server("demo", "demo123", "msg=9&status=" + o[1]).contains("59#" + new SimpleDateFormat("dd/MM/yyyy").format(day.getTime())));
	}

	@Test
	public void closedMarketOrderIsResentForTheNextTradingDay() throws Exception {
		// A market-hours window of 0000-0000 makes the market closed at any time, which forces the
		// next-day offer.
		System.setProperty("broker.market.hours", "0000-0000");
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		openTrade(0, "portfolios_buy_btn");
		enterOrder("1", "8.000");
		pin("123456");
		String t = phone.screenTexts();
		assertTrue(t, t.contains(activity.getString(R.string.next_day_order).replace("[CONTENT]", activity.getString(R.string.error_expired)).replace('\n', ' ')));
		phone.command("tap custom_confirmation_dialog_positive_btn");
		phone.settle(2000);
		assertTrue(phone.screenTexts().contains("[order_preview_details_header_title_label] " + activity.getString(R.string.next_day_order_lbl)));
		phone.command("tap btn_confirm");
		phone.settle(4000);
		String[] o = orders("demo", "demo123").get(0);
		assertEquals("Queued", o[3]);   // waits for its day
		Calendar next = Calendar.getInstance();
		// The expected date is the next weekday after today. From a Friday, for example, Saturday
		// and Sunday are skipped and Monday is expected.
		do next.add(Calendar.DATE, 1); while (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		assertTrue(server("demo", "demo123", "msg=9&status=" + o[1]).contains("59#" + new SimpleDateFormat("dd/MM/yyyy").format(next.getTime())));
	}

	@Test
	public void orderStatusLoadsEveryPageAndSortsByTheHeaders() throws Exception {
		for (int i = 0; i < 101; i++) place("trader2", "654321", "T0002222", "7701", "1", "0.185");
		TestPhone.loginAndCloseIdeas(phone, "trader2", "pass456");
		menu(6);
		phone.settle(3000);
		ListView all = (ListView) phone.view("view_order_list_view");
		assertEquals(orders("trader2", "pass456").size(), all.getAdapter().getCount());
		phone.command("tap header2");   // status, ascending then descending
		// sorted checks only the rows laid out on screen, in the direction given.
		assertTrue(sorted(all, "order_status_list_item_status", 1));
		phone.command("tap header2");
		assertTrue(sorted(all, "order_status_list_item_status", -1));
		phone.command("tap header1");   // stock code, buy before sell
		assertTrue(sorted(all, "order_status_list_item_stock_code", 1));
	}

	@Test
	public void orderStatusTabsAndThePollingRefresh() throws Exception {
		// ref is kept so the order can be cancelled on the server while the app is still showing
		// it.
		String ref = orderStatusAfterPlacing("1003", "2", "3.500");
		tab(activity.getString(R.string.confirmed_order));
		ListView confirmed = (ListView) phone.view("view_order_list_view");
		assertTrue(rowTexts(confirmed, "order_status_list_item_price").contains("3.500"));
		openOrder("3.500");
		phone.command("back");   // shown again: reloads, then the polling takes over
		phone.settle(1000);
		// The order is cancelled behind the app's back; only the polling can bring the change onto
		// the screen.
		server("demo", "demo123", "msg=10&lot=0&pwd=123456&status=" + ref);
		phone.settle(10000);   // the list polls every 8 s
		// Page 1 of the pager is the confirmed tab picked earlier.
		assertEquals("the reloads keep the chosen tab", 1, ((android.support.v4.view.ViewPager) phone.view("order_status_pager")).getCurrentItem());
		assertFalse(rowTexts((ListView) phone.view("view_order_list_view"), "order_status_list_item_price").contains("3.500"));
		tab(activity.getString(R.string.all));
		assertTrue(phone.screenTexts().contains("[order_status_list_item_status] Cancelled"));
	}

	@Test
	public void orderDetailShowsTheServersPairs() throws Exception {
		orderStatusAfterPlacing("1001", "4", "7.700");
		openOrder("7.700");
		String t = phone.screenTexts();
		assertTrue(t, t.contains("[view_order_details_header_title_label] 1001 - ALPHBNK") && t.contains("[order_status_detail_value_1] 400")
				&& t.contains("[order_status_details_value_2] 7.700") && t.contains("[order_status_detail_value_1] Buy") && t.contains("[btnCancelOrder] Cancel"));
		assertTrue("the stock's stream (RS 7005) answered", ((com.norvatra.activities.fragment.OrderStatusDetailFragment) top()).sortOrderA > 0);
	}

	@Test
	public void amendAnOrderBehindThePin() throws Exception {
		String ref = orderStatusAfterPlacing("1001", "3", "7.900");
		openOrder("7.900");
		phone.command("tap btnAmendOrder");
		phone.command("type txtAmendQty 1");
		phone.command("type txtAmendPrice 8.100");
		phone.command("tap custom_dialog_amend_order_submit_btn");
		pin("123456");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.amend_order_submitted)));
		String[] o = order("demo", "demo123", ref);
		// 3 lots reduced by 1 leaves 200 shares, and the price is now 8.100.
		assertEquals("Amended 200 8.100", o[3] + " " + o[11] + " " + o[14]);
		phone.command("tap custom_notice_dialog_ok_btn");
		phone.settle(2000);
		assertTrue(phone.screenTexts().contains("[order_status_list_item_status] Amended"));
	}

	@Test
	public void cancelAnOrderBehindThePin() throws Exception {
		String ref = orderStatusAfterPlacing("1001", "2", "7.800");
		openOrder("7.800");
		phone.command("tap btnCancelOrder");
		phone.command("tap custom_confirmation_dialog_positive_btn");
		pin("123456");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.cancel_order_submitted)));
		assertEquals("Cancelled", order("demo", "demo123", ref)[3]);
		phone.command("tap custom_notice_dialog_ok_btn");
		phone.settle(2000);
		assertTrue(phone.screenTexts().contains("[order_status_list_item_status] Cancelled"));
	}

	@Test
	public void matchedOrdersAreGroupedPerStockAndSide() throws Exception {
		String ref = place("trader2", "654321", "T0002222", "1006", "2", "1.150");   // at the upper limit: fills
		// Polls the server once a second for up to about 20 seconds until the order is Fully
		// Matched.
		for (int i = 0; i < 20 && !order("trader2", "pass456", ref)[3].equals("Fully Matched"); i++) phone.settle(1000);
		TestPhone.loginAndCloseIdeas(phone, "trader2", "pass456");
		menu(6);
		phone.settle(3000);
		tab(activity.getString(R.string.matched_order));
		String t = phone.screenTexts();
		assertTrue(t, t.contains("[order_status_matched_list_item_stock_name] ZETACON") && t.contains("[order_status_matched_list_item_buy_sell_indicator_text] B"));
		phone.command("row view_order_matched_list_view 0");
		phone.settle(3000);
		ListView list = (ListView) phone.view("view_order_list_view");
		assertTrue(rowTexts(list, "order_status_list_item_status").contains("Fully Matched"));
		// After tapping the matched row, the list is limited to that row's stock, so none of
		// trader2's 7701 orders may appear in it.
		assertFalse(rowTexts(list, "order_status_list_item_stock_code").contains("7701"));
	}

	@Test
	public void priceAndQuantityChecksStopTheOrderBeforeThePin() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		openTrade(0, "portfolios_buy_btn");
		// Each case is price, lots and the expected message. The middle three are a price off the
		// tick, one above the limit and one below it.
		String[][] cases = {{"", "1", activity.getString(R.string.insert_price)}, {"8.000", "", activity.getString(R.string.insert_qty)},
				{"8.005", "1", "The closest valid price are MYR 8.000 and MYR 8.010"},
				{"12.000", "1", "Price entered is above limit. Maximum allowed is MYR 11.2"},
				{"6.000", "1", "Price entered is below limit. Minimum allowed is MYR 6.055"}};
		for (String[] c : cases) {
			// Each case waits out the order button's one-tap-a-second limit first.
			phone.settle(1000);   // the button takes one tap a second
			enterOrder(c[1], c[0]);
			String t = phone.screenTexts();
			// Every check must stop the order before the PIN dialog opens.
			assertTrue(t, t.contains(c[2]) && !t.contains("[message] Please enter your trading PIN"));
			phone.command("tap custom_notice_dialog_ok_btn");
		}
	}

	@Test
	public void serverAnswersWrongPinShortOfAndNonTradingDay() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		openTrade(0, "portfolios_buy_btn");
		enterOrder("1", "8.000");
		pin("111111");
		assertTrue(phone.screenTexts().contains("Order rejected: invalid trading pin"));
		phone.command("tap custom_notice_dialog_ok_btn");
		assertTrue("the PIN is asked again", phone.screenTexts().contains("[message] Please enter your trading PIN"));
		phone.command("tap btnCancel");
		phone.settle(1000);
		// 100 lots at 8.000 goes past demo's trading limit.
		enterOrder("100", "8.000");
		pin("123456");
		assertTrue(phone.screenTexts().contains("Insufficient trading limit."));
		phone.command("tap custom_notice_dialog_ok_btn");
		int before = orders("demo", "demo123").size();
		phone.command("tap trade_sell_button");
		phone.settle(1000);
		enterOrder("25", "11.240");
		pin("123456");
		assertTrue(phone.screenTexts().contains("Short of 500 shares"));
		phone.command("tap custom_notice_dialog_ok_btn");
		phone.command("tap custom_confirmation_dialog_negative_btn");
		assertTrue(phone.view("order_btn").isEnabled());
		// Making today a holiday makes the server reject the next order as placed on a non-trading
		// day.
		System.setProperty("broker.holidays", new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
		phone.settle(1000);
		enterOrder("1", "11.240");
		pin("123456");
		assertTrue(phone.screenTexts().contains(activity.getString(R.string.error_nontrading_day)));
		phone.command("tap custom_confirmation_dialog_negative_btn");
		// None of the rejected attempts may have left an order on the server.
		assertEquals("nothing was placed", before, orders("demo", "demo123").size());
	}

	@Test
	public void amendAndCancelChecks() throws Exception {
		String ref = orderStatusAfterPlacing("1001", "2", "7.600");
		openOrder("7.600");
		phone.command("tap btnCancelOrder");
		phone.command("tap custom_confirmation_dialog_positive_btn");
		pin("000000");
		assertTrue(phone.screenTexts().contains("invalid trading pin"));
		phone.command("tap custom_notice_dialog_ok_btn");
		assertTrue("the PIN is asked again", phone.screenTexts().contains("[message] Please enter your trading PIN"));
		phone.command("tap btnCancel");
		// A wrong PIN followed by closing the dialog leaves the order untouched.
		assertEquals("Confirmed", order("demo", "demo123", ref)[3]);
		phone.command("tap btnAmendOrder");
		phone.command("type txtAmendQty 0");   // reduce by nothing
		phone.command("tap custom_dialog_amend_order_submit_btn");
		assertEquals(activity.getString(R.string.amend_duplicated), ShadowToast.getTextOfLatestToast());
		phone.settle(1000);
		// Amend quantities are lots to take off. The balance is 2 lots, so 3 is too many, and 2
		// would remove the whole order, which is refused the same way.
		phone.command("type txtAmendQty 3");   // reduce by more than the balance of 2
		phone.command("tap custom_dialog_amend_order_submit_btn");
		assertEquals(activity.getString(R.string.invalid_qty), ShadowToast.getTextOfLatestToast());
		phone.settle(1000);
		phone.command("type txtAmendQty 2");   // reduce by all: that is a cancel
		phone.command("tap custom_dialog_amend_order_submit_btn");
		assertEquals(activity.getString(R.string.invalid_qty), ShadowToast.getTextOfLatestToast());
		String[] o = order("demo", "demo123", ref);
		// The failed cancel and the three refused amends together left status, 200 shares and
		// price unchanged.
		assertEquals("Confirmed 200 7.600", o[3] + " " + o[11] + " " + o[14]);
	}

	// ------------------------------------------------------------------ what a person does

	/** demo's order placed at the broker by another client, then the app's order status screen. */
	private String orderStatusAfterPlacing(String stock, String lots, String price) throws Exception {
		// The order is placed through the server before login, so the order status screen, opened
		// afterwards, loads it on its first fetch.
		String ref = place("demo", "123456", "D0001234", stock, lots, price);
		// Gives the server time to confirm the order before the app lists it.
		phone.settle(2500);
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		menu(6);
		phone.settle(3000);
		return ref;
	}

	/** Opens the header menu and taps grid item n. */
	private void menu(int n) throws Exception {
		TestPhone.menu(phone, n);
		phone.settle(1500);
	}

	/** Portfolio, holding row, then the Buy or Sell button. */
	private void openTrade(int row, String button) throws Exception {
		// Grid item 7 is the portfolio; the row chooses the holding and button is the Buy or Sell
		// id name.
		menu(7);
		phone.command("row portfolio_list_view " + row);
		phone.settle(2000);
		phone.command("tap " + button);
		phone.settle(3000);
	}

	/**
	 * lots is the quantity in hundreds of shares. Nothing waits after the tap; callers settle, or
	 * pin does.
	 */
	private void enterOrder(String lots, String price) throws Exception {
		phone.command("type trade_qty_edit_text " + lots);
		phone.command("type trade_price_edit_text " + price);
		phone.command("tap order_btn");
	}

	private void pin(String pin) throws Exception {
		phone.command("type txtTradingPwd " + pin);
		phone.command("tap btnOk");
		// Waits for the server's answer to the order or to the amend or cancel.
		phone.settle(2500);
	}

	/** Taps the order status tab with that title. */
	private void tab(String title) throws Exception {
		phone.command("tap " + title);
		phone.settle(1000);
	}

	/** Taps the order status row showing that price. */
	private void openOrder(String price) throws Exception {
		ListView list = (ListView) phone.view("view_order_list_view");
		// The row index comes from the laid-out rows, so the price must be shown on screen or the
		// lookup gives -1.
		phone.command("row view_order_list_view " + rowTexts(list, "order_status_list_item_price").indexOf(price));
		phone.settle(3000);
	}

	/** Opens the validity choices and taps the radio button of row n (1 is good till date). */
	private void validity(int n) throws Exception {
		phone.command("tap cspinner");
		TestPhone.pick(phone, n);
	}

	private void pickDate(DatePickerDialog picker, Calendar day) throws Exception {
		// The calendar day is picked through the dialog's own method, since the driver has no
		// command for a calendar cell; tapping OK then confirms it as a person would.
		picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		phone.command("tap mdtp_ok");
	}

	private Object top() {
		// The fragment in main_frame is the screen currently shown.
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null) return f;
			}
		return null;
	}

	/** The text of one view of each laid-out row of a list. */
	private static List<String> rowTexts(ListView list, String idName) {
		// Resolves the id name against the app's package at run time, as the driver does for
		// commands.
		int id = list.getResources().getIdentifier(idName, "id", list.getContext().getPackageName());
		List<String> out = new ArrayList<>();
		// Only the list's children are read, which are the laid-out rows and not the whole
		// adapter. Every row must contain a TextView with that id.
		for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return out;
	}

	private static boolean sorted(ListView list, String idName, int direction) {
		List<String> rows = rowTexts(list, idName);
		// direction 1 asks for ascending and -1 for descending, ignoring case. With direction 1,
		// "Amended" then "Cancelled" passes, and the reverse fails.
		for (int i = 1; i < rows.size(); i++) if (rows.get(i - 1).compareToIgnoreCase(rows.get(i)) * direction > 0) return false;
		// A list with fewer than two rows counts as not sorted, so an empty screen cannot pass.
		return rows.size() > 1;
	}

	private static String fmt(Calendar c) {
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	// ------------------------------------------------------------------ the stand-in server's state

	/** An mtjvg.aspx answer for a fresh session of the user. */
	private static String server(String user, String password, String query) throws Exception {
		// Logs in anew on each call, so each query runs in a fresh session of that user.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8780/dopwd.aspx?v=1.0.0&u=" + user + "&p=" + password).openConnection();
		// Only the name=value part before the first ';' goes back as the Cookie header.
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		c = (HttpURLConnection) new URL("http://127.0.0.1:8780/mtjvg.aspx?" + query).openConnection();
		c.setRequestProperty("Cookie", cookie);
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The user's orders, newest first, each as the 20 fields of the order list ("DC"). */
	private static List<String[]> orders(String user, String password) throws Exception {
		// Fields are separated by '*'. The first two are skipped, and the rest are grouped into
		// orders of 20 fields each.
		String[] f = server(user, password, "msg=8").split("\\*");
		List<String[]> out = new ArrayList<>();
		// Any trailing fields short of a full order are dropped. For example, 45 fields give two
		// orders, fields 2 to 21 and 22 to 41, and the last three are ignored.
		for (int i = 2; i + 20 <= f.length; i += 20) out.add(java.util.Arrays.copyOfRange(f, i, i + 20));
		return out;
	}

	private static String[] order(String user, String password, String ref) throws Exception {
		// Searches by reference (o[1]) and fails the test when the server no longer lists the
		// order.
		for (String[] o : orders(user, password)) if (o[1].equals(ref)) return o;
		throw new AssertionError("no order " + ref);
	}

	/** Places an order as another of the user's devices would; returns its reference. */
	private static String place(String user, String pin, String account, String code, String lots, String price) throws Exception {
		// The password is chosen from the user name, so this works only for demo and trader2.
		String password = user.equals("demo") ? "demo123" : "pass456";
		// msg=6 carries a buy order with the PIN and client account; field 2 of its '*'-separated
		// answer is a token.
		String token = server(user, password, "msg=6&orderType=B&pwd=" + pin + "&clnt=" + account + "&sCode=" + code + "&lot=" + lots + "&price=" + price).split("\\*")[2];
		// msg=7 with that token sends the order, and the reference is the second field when the
		// answer is split on ',' or '*'.
		return server(user, password, "msg=7&token=" + token).split("[,*]")[1];
	}
}
