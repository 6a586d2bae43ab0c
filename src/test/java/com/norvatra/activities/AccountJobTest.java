/*
 * Drives the app through its portfolio, account summary, news, trading ideas and stock-volume
 * alert screens as the demo user, checking what each screen shows against the server's own
 * answers. Every step goes through a JobSteps instance: menu(n) opens a screen by its menu
 * position, and texts() flattens a view's TextViews into one "a | b | " string that the assertions
 * compare or match with regular expressions. Pages shown in web views are fetched again with the
 * web view's cookie so their HTML can be checked. Changes a test makes on the server are undone in
 * the @After step, so each test starts from the same holdings, groups and alerts.
 */
package com.norvatra.activities;

import android.webkit.CookieManager;
import android.widget.ListView;

import com.norvatra.activities.fragment.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.*;

/**
 * Portfolio, account summary, news, trading ideas and stock-volume alerts (issue 12) from the
 * start, against the stand-ins. Trading ideas are the news screen's second tab; the alerts open
 * from Settings (row 4). The stand-in's alerts and groups are put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own phone and
	 * its own server session cookie.
	 */
	private final JobSteps steps = new JobSteps();

	/**
	 * Runs even when a test fails, so a half-done change to groups or alerts does not carry over
	 * into the next test.
	 */
	@After
	public void finish() throws Exception {
		steps.finish();
	}

	/**
	 * Logs in as the demo user, whose holdings, groups and alerts the expected values below are
	 * written for.
	 */
	private void demo() throws Exception {
		steps.start("demo", "demo123");
	}

	/** A page as the web view on screen would get it, with the cookie the app gave the web view. */
	private String webPage(String webView) throws Exception {
		// TestPhone.page gives the url that the named web view was asked to load. Opening it again
		// here reads the same page outside the WebView.
		String url = TestPhone.page(steps.phone, webView);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A cookie is sent only when CookieManager holds one for this url; otherwise the request
		// goes out without one.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		return JobSteps.read(c);
	}

	/**
	 * The fragment on top of the activity's stack, which is the screen currently on show.
	 */
	private Object top() {
		return TestPhone.top(steps.activity);
	}

	@Test
	public void portfolioListsHoldingsAndSortsByName() throws Exception {
		demo();
		steps.menu(7);
		String rows = steps.texts("portfolio_list_view");
		// The expression spans the whole flattened list, so it also fixes the order. Rows start
		// sorted by name ascending; the first tap on header1 turns this to descending, and the
		// second tap brings ascending back.
		assertTrue(rows, rows.matches("ALPHBNK \\| 2,000 \\| 8.420 .*GAMATEL \\| 5,000 \\| 4.300 .*KAPPA \\| 10,000 \\| 0.310 .*"));
		steps.tap("header1");
		assertTrue(steps.texts("portfolio_list_view").matches("KAPPA .*GAMATEL .*ALPHBNK .*"));
		steps.tap("header1");
		assertTrue(steps.texts("portfolio_list_view").matches("ALPHBNK .*GAMATEL .*KAPPA .*"));
	}

	@Test
	public void portfolioRowOpensItsSummaryAndNews() throws Exception {
		demo();
		steps.menu(7);
		// "row LIST N" taps row N. The settle gives the detail screen time to load its data before
		// the asserts run.
		steps.phone.command("row portfolio_list_view 0");
		steps.phone.settle(2500);
		assertTrue(top() instanceof PortfoliosDetailFragment);
		// The cost is quantity times price: 2,000 × 8.420 = 16,840.00, the price taken from the
		// portfolio row.
		assertEquals("2,000 | ", steps.texts("Qty"));
		assertEquals("16,840.00 | ", steps.texts("cost"));
		steps.tap("News");
		assertTrue(steps.texts("newsList").contains("ALPHBNK - Quarterly report"));
		// Row 1 is used because row 0 of newsList is its header.
		steps.phone.command("row newsList 1");
		steps.phone.settle(1500);
		assertTrue(top() instanceof NewsDetailFragment);
		assertTrue(webPage("new_detail_web").contains("Alpha Bank reports revenue growth"));
	}

	@Test
	public void portfolioDetailAddsToFavouritesBuysAndSells() throws Exception {
		demo();
		steps.menu(7);
		steps.phone.command("row portfolio_list_view 1");
		steps.phone.settle(2500);
		steps.tap("portfolios_fav_btn");
		// The favourite button opens the group list, and row 0 is Banks. GAMATEL (1003) is then
		// appended after Banks' 1001 and 1008.
		TestPhone.pick(steps.phone, 0);
		steps.phone.settle(1500);
		assertEquals("Stocks added successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(steps.server("getUsrFavGroup.aspx").contains("<Name>Banks</Name><Stocks>1001,1008,1003</Stocks>"));
		steps.tap("portfolios_buy_btn");
		assertTrue(top() instanceof TradeFragment);
		assertEquals("1003 - GAMATEL | ", steps.texts("buy_screen_stock_name_code"));
		steps.phone.command("back");
		// The sell button opens the same trade screen, this time showing Best Buy.
		steps.tap("portfolios_sell_btn");
		assertTrue(steps.phone.screenTexts().contains("Best Buy"));
	}

	@Test
	public void accountSummaryShowsTheServersPageInTheSession() throws Exception {
		demo();
		steps.menu(8);
		assertTrue(top() instanceof AccSummaryFragment);
		String page = webPage("webView");
		// The url carries the branch code 001 and the user id demo from the login.
		assertTrue(TestPhone.page(steps.phone, "webView").endsWith("getAcctSummary.aspx?brchcode=001&usrid=demo"));
		assertTrue(page, page.contains("D0001234 - DEMO USER") && page.contains("Available trading limit"));
	}

	@Test
	public void newsListsTheServersItemsAndOpensOne() throws Exception {
		demo();
		steps.menu(9);
		// The server's news list is read with total=29 so its item count can be compared with the
		// screen's list.
		String list = steps.server("news.example/mobile/getMasaNewsList.aspx?total=29");
		ListView news = (ListView) steps.phone.view("newsList");
		// Each <MasaNews> element is one item, and the adapter has one extra row for the header.
		// For example, 29 items split into 30 parts and fill 30 rows, and both sides reduce to 29.
		assertEquals(list.split("<MasaNews>").length - 1, news.getAdapter().getCount() - 1);
		// The third flattened text is taken with its first three characters dropped; the rest must
		// appear as a <Title> in the server's list and on the detail page.
		String title = steps.texts("newsList").split(" \\| ")[2].substring(3);
		assertTrue(list.contains("<Title>" + title + "</Title>"));
		steps.phone.command("row newsList 1");
		steps.phone.settle(1500);
		assertTrue(top() instanceof NewsDetailFragment);
		assertTrue(webPage("new_detail_web").contains(title));
	}

	@Test
	public void pullingTheNewsReloadsIt() throws Exception {
		demo();
		steps.menu(9);
		ListView news = (ListView) steps.phone.view("newsList");
		steps.phone.command("pull newsList");
		// Right after the pull, the header at the top shows "Loading...".
		assertTrue(steps.texts("newsList").startsWith("Loading... | "));
		steps.phone.settle(2000);
		// the list is loaded again in place of the old one, not after it (the header is row 0)
		String list = steps.server("news.example/mobile/getMasaNewsList.aspx?total=29");
		assertEquals(list.split("<MasaNews>").length - 1, news.getAdapter().getCount() - 1);
		// the header has closed (its hint is no longer shown as loading)
		assertFalse(steps.texts("newsList").contains("Loading... | "));
	}

	@Test
	public void tradingIdeasListAndDetail() throws Exception {
		demo();
		steps.menu(9);
		steps.tap("Trading Ideas");
		// On this tab the first text belongs to an idea, so row 0 opens that idea rather than a
		// header.
		assertTrue(steps.texts("newsList").startsWith("DELTPWR: breakout above resistance | "));
		steps.phone.command("row newsList 0");
		steps.phone.settle(1500);
		assertTrue(top() instanceof TradingIdeaDetailFragment);
		// NewsID=901 is the id of that first idea, passed in the detail url.
		assertTrue(TestPhone.page(steps.phone, "new_detail_web").endsWith("getUsrTrdgIdeaDtl.aspx?NewsID=901"));
		assertTrue(webPage("new_detail_web").contains("Target price"));
	}

	private void alerts() throws Exception {
		steps.menu(10);
		steps.phone.command("row list 4");
		// The wait lets the alert list arrive from the server before tests read it.
		steps.phone.settle(2000);
	}

	/**
	 * Read back from the server to confirm that a change reached it, not only the screen.
	 */
	private String serverAlerts() throws Exception {
		return steps.server("GetUsrStockVolList.aspx");
	}

	@Test
	public void volumeAlertsList() throws Exception {
		demo();
		alerts();
		assertTrue(top() instanceof StockVolumeFragment);
		// The two alerts appear as code, name and percentage, followed by the add row.
		assertEquals("1001 | ALPHBNK | 150 | 1005 | EPSGLOV | 200 | + Add stock | ", steps.texts("stock_vol_list"));
	}

	@Test
	public void volumeAlertAddedFromASearch() throws Exception {
		demo();
		alerts();
		// Row 2 is the add row after the two alerts.
		steps.phone.command("row stock_vol_list 2");
		assertTrue(top() instanceof StockVolSearchFragment);
		steps.phone.command("type txt_search ZETA");
		// "key" sends the search key on the field. Tapping the first result adds it as an alert at
		// 100.
		steps.phone.command("key txt_search");
		steps.phone.settle(2000);
		steps.tap("resultList", 0, null);
		// The list refreshes later, so until() polls every 250 ms for up to 5 s.
		assertTrue(steps.until(() -> steps.texts("stock_vol_list").contains("1006 | ZETACON | 100 | + Add stock"), 5000));
		assertTrue(serverAlerts().contains("1006,ZETACON,100"));
	}

	@Test
	public void volumeAlertEdited() throws Exception {
		demo();
		alerts();
		// A long press opens the row's options: option 0 edits and option 1 deletes.
		steps.press("stock_vol_list 0");
		TestPhone.pick(steps.phone, 0);
		steps.phone.command("type txtTradingPwd 250");
		steps.tap("btnOk");
		assertTrue(steps.texts("stock_vol_list").startsWith("1001 | ALPHBNK | 250 | "));
		assertTrue(serverAlerts().contains("1001,ALPHBNK,250"));
	}

	@Test
	public void volumeAlertDeleted() throws Exception {
		demo();
		alerts();
		steps.press("stock_vol_list 1");
		TestPhone.pick(steps.phone, 1);
		steps.tap("custom_confirmation_dialog_positive_btn");
		assertEquals("1001 | ALPHBNK | 150 | + Add stock | ", steps.texts("stock_vol_list"));
		assertFalse(serverAlerts().contains("1005"));
	}

	@Test
	public void volumeAlertRules() throws Exception {
		demo();
		alerts();
		// the dialog takes any text; the server refuses what is not a whole number
		steps.press("stock_vol_list 0");
		TestPhone.pick(steps.phone, 0);
		steps.phone.command("type txtTradingPwd 1.5");
		steps.tap("btnOk");
		assertEquals("Please enter the trigger percentage as a whole number.", ShadowToast.getTextOfLatestToast());
		// five alerts leave no add row; none at all leave just the add row
		for (String code : new String[] {"1002", "1003", "1004"}) steps.server("UpdUsrStockVol.aspx?action=a&stk=" + code + "&ptg=120");
		// Going back and reopening the screen makes it read the list again.
		steps.phone.command("back");
		alerts();
		assertFalse(steps.texts("stock_vol_list").contains("Add stock"));
		// Deleting all five, the original two included, empties the list; finish() adds 1001 and
		// 1005 back.
		for (String code : new String[] {"1001", "1002", "1003", "1004", "1005"}) steps.server("UpdUsrStockVol.aspx?action=d&stk=" + code);
		steps.phone.command("back");
		alerts();
		assertEquals("+ Add stock | ", steps.texts("stock_vol_list"));
	}

	@Test
	public void anEndedSessionIsReportedByTheListScreens() throws Exception {
		demo();
		// Logs out on the server with the app's own session cookie, so the app's next request
		// finds its session ended.
		HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:8780/logout.aspx").openConnection();
		logout.setRequestProperty("Cookie", com.norvatra.activities.utils.AppPreferences.getInstance(steps.activity).getLoginSession());
		JobSteps.read(logout);
		steps.menu(7);
		assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
	}
}
