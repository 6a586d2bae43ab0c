package com.norvatra.activities;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.fragment.DashboardFragment;
import com.norvatra.activities.fragment.FullScreenChartFragment;
import com.norvatra.activities.fragment.IndicesFragment;
import com.norvatra.activities.fragment.MktSummaryDetailFragment;
import com.norvatra.activities.fragment.StockFragment;
import com.norvatra.activities.fragment.TradeFragment;
import com.norvatra.activities.javascript.JsBridge;
import com.norvatra.activities.utils.AndroidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.device.PhoneDriver;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dashboard, top lists, market summary, indices, search and the stock screen, each run from the
 * start against the stand-in servers and price stream, and the streamed updates of an open screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobTest {

	private final PhoneDriver phone = new PhoneDriver();
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) phone.launch();
	}

	/** A test that held the stand-in market still lets it move again (starting a moving one does nothing). */
	@After
	public void marketMovesAgain() throws Exception {
		marketMoving(true);
	}

	@Test
	public void dashboardShowsWidgetsAndHeaderPages() throws Exception {
		// the market holds still with one stock back at its previous close, so the counts below stay put
		marketMoving(false);
		setStock(1003, "last", stock(1003, "prevClose"));
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		String screen = screen();
		assertTrue(screen, screen.contains("[lblName] FBM KLCI") && screen.contains("[prevClose] 1600.00"));
		assertTrue(screen, screen.contains("[widgetTitle] Favourites (Banks)") && screen.contains("[h1row1] ALPHBNK"));
		// the index page's right arrow shows its traded totals in place of its prices
		phone.command("tap right_arrow");
		assertTrue(screen(), screen().contains("[buyRate] ") && !screen().contains("[prevClose] "));
		// the header pager's next page: the whole market, with the one suspended stock
		phone.command("swipe defaultPage left");
		screen = screen();
		assertTrue(screen, screen.contains("[lblName] Whole Market") && screen.contains("[lblSupsendVal] 1"));
		// nothing is untraded; its pie chart gets each category's count in the place the page shows it
		assertTrue(screen, screen.contains("[lblUnTradeVal] 0\n") && !screen.contains("[lblUnchangeVal] 0\n"));
		String plot = shadowOf((WebView) phone.view("webChart")).getLastLoadedUrl();
		String counts = ", " + textOf("lblUpVal") + "," + textOf("lblDownVal") + "," + textOf("lblUnTradeVal") + ","
				+ textOf("lblUnchangeVal") + "," + textOf("lblSupsendVal") + ",";
		assertTrue(plot + " " + counts, plot.startsWith("javascript:plotChart(") && plot.contains(counts));
		phone.command("tap suspend");
		phone.settle(1500);
		assertTrue(top() instanceof MktSummaryDetailFragment);
		screen = screen();
		assertTrue(screen, screen.contains("[title] All") && screen.contains("[market_stocks_list_view_item_stock_name] LAMBDA"));
		phone.command("back");
		assertTrue(top() instanceof DashboardFragment);
		phone.command("swipe defaultPage left");
		// the news page: the day's first announcements are the last three rows, below any price moves
		scroll("newsList", ((android.widget.ListView) phone.view("newsList")).getAdapter().getCount() - 3);
		assertTrue(screen(), screen().contains("Suspension of trading"));
	}

	@Test
	public void dashboardWidgetIsRemovedAndAddedAgain() throws Exception {
		// trader2's holding of 1006, bought at 0.900, trades at its upper limit: the widget shows a gain
		setStock(1006, "last", market("upperLimit", 1006));
		TestPhone.loginAndCloseIdeas(phone, "trader2", "pass456");
		scroll("widgetView", 3);
		assertTrue(screen(), screen().contains("[widgetTitle] Portfolio"));
		tapIn("widgetView", 3, "close");
		assertFalse(screen(), screen().contains("[widgetTitle] Portfolio"));
		// the add row is now at position 3 (the header pager is at 0)
		scroll("widgetView", 3);
		row("widgetView", 3);
		tap("Portfolio");
		scroll("widgetView", 3);
		String screen = screen();
		assertTrue(screen, screen.contains("[widgetTitle] Portfolio") && screen.contains("[h1row1] ZETACON"));
		assertTrue(screen, screen.contains("[h3row1] +"));
	}

	@Test
	public void topListRanksStocksAndOpensTheStockScreen() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		menu(1);
		tap("Gainers");
		List<String> changes = values(screen(), "h2row2");
		assertTrue(changes.toString(), changes.size() > 3);
		for (int i = 1; i < changes.size(); i++)
			assertTrue(changes.toString(), number(changes.get(i - 1)) >= number(changes.get(i)));
		// the second header block switches the columns to best buy and sell
		tap("header2");
		assertTrue(screen(), screen().contains("[h2row1] Buy\n") && screen().contains("[h2row2] Sell\n"));
		String first = values(screen(), "h1row1").get(0);
		row("top_list_listing", 0);
		assertTrue(top() instanceof StockFragment);
		assertTrue(screen(), screen().contains("[stockName] " + first + "\n"));
	}

	@Test
	public void marketSummaryListsSectorsAndAddsAListedStockToAGroup() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "trader2", "pass456");
		menu(3);
		assertTrue(screen(), screen().contains("[market_title] ACE Market"));
		row("marketList", 2);
		assertTrue(screen(), screen().contains("[title] Ace\n") && screen().contains("[h1row1] Technology"));
		// the sector's suspended count opens the sector's suspended stocks
		tapIn("mylist", 0, "h2row4");
		String screen = screen();
		assertTrue(screen, screen.contains("[title] Ace - Technology") && screen.contains("[market_stocks_list_view_item_stock_name] LAMBDA"));
		tapIn("market_stocks_recycler_view", 0, "market_stocks_list_view_item_add_fav_btn");
		tap("My List");
		assertTrue(groupStocks("trader2", "My List").toString(), groupStocks("trader2", "My List").contains("7002"));
	}

	@Test
	public void indicesListOpensTheIndexWithItsChartAndFullScreenChart() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		menu(4);
		String screen = screen();
		for (String name : new String[]{"FBM KLCI", "FBM EMAS", "FINANCE", "PLANTATION", "FBM ACE"})
			assertTrue(screen, screen.contains("[h1row1] " + name + "\n"));
		row("indicesListingView", 0);
		assertTrue(top() instanceof IndicesFragment);
		assertTrue(screen(), screen().contains("[lblName] FBM KLCI") && screen().contains("[prevClose] 1600.00"));
		// the phone has loaded the chart page: the app asks for the intraday points and hands them to it
		WebView chart = ((IndicesFragment) top()).chartView;
		phone.settle(1500);
		assertTrue(shadowOf(chart).getLastLoadedUrl(), shadowOf(chart).getLastLoadedUrl().startsWith("javascript:receivingResponseFromNative(")
				&& shadowOf(chart).getLastLoadedUrl().contains("FBM KLCI"));
		// the page's own request, through the bridge the app gives it
		((JsBridge) shadowOf(chart).getJavascriptInterface("WebSocketFactory")).sendRequest("{\"data\":{\"23\":840,\"66\":1001},\"mt\":\"RI\"}");
		phone.settle(1500);
		assertTrue(shadowOf(chart).getLastLoadedUrl(), shadowOf(chart).getLastLoadedUrl().contains("FBM EMAS"));
		phone.command("turn landscape");
		phone.settle(1000);
		assertTrue(top() instanceof FullScreenChartFragment);
		WebView full = ((FullScreenChartFragment) top()).webChart;
		eventually("the full-screen chart follows the index", () -> String.valueOf(shadowOf(full).getLastLoadedUrl()).startsWith("javascript:liveUpdatePrice("));
		phone.command("turn portrait");
		phone.settle(1000);
		assertTrue(top() instanceof IndicesFragment);
	}

	@Test
	public void searchFindsStocksAddsOneToAGroupAndOpensAnother() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "trader2", "pass456");
		phone.command("tap btnSearch");
		phone.command("type txt_search ban");
		phone.settle(2500);
		String screen = screen();
		assertTrue(screen, screen.contains("[stkName] ALPHBNK") && screen.contains("[stkName] THETABK"));
		tapIn("resultList", 1, "btnCheck");
		phone.command("tap addToFavorites");
		phone.settle(1500);
		tap("My List");
		assertTrue(groupStocks("trader2", "My List").toString(), groupStocks("trader2", "My List").contains("1008"));
		row("resultList", 0);
		assertTrue(top() instanceof StockFragment);
		assertTrue(screen(), screen().contains("[stockName] ALPHBNK"));
	}

	@Test
	public void stockScreenShowsEachPageFromTheStream() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		openStock("ALPHBNK", 0);
		// depth: the book's best buy and sell, one tick either side of the last price
		eventually("best buy and sell", () -> values(screen(), "buyPrice").get(0).equals(price(market("bestBid", 1001)))
				&& values(screen(), "sellPrice").get(0).equals(price(market("bestAsk", 1001))));
		tap("Quote");
		eventually("day's volume, trades and VWAP", () -> {
			String screen = screen();
			int volume = stock(1001, "volume");
			return after(screen, "Volume").equals(String.format("%,d", volume / 100)) && number(after(screen, "Trades")) == stock(1001, "trades")
					&& after(screen, "VWAP").equals(String.format("%.4f", (double) (long) field(stockRecord(1001), "value") / volume));
		});
		tap("Info");
		String screen = screen();
		assertTrue(screen, screen.contains("[lblName] Alpha Bank Bhd") && screen.contains("[listedOn] Main Market") && screen.contains("[sector] Financial Services"));
		tap("Trades");
		eventually("the latest trade on top", () -> values(screen(), "h2row1").get(0).equals(price(stock(1001, "last")))
				&& values(screen(), "h4row1").get(0).equals(String.format("%,d", stock(1001, "lastVol"))));
		// grouped by price, the day's highest price comes first
		tap("tdLayout");
		tap(activity.getString(R.string.group_price));
		eventually("the price groups", () -> values(screen(), "h1row1").get(0).equals(price(stock(1001, "high"))));
		tap("Chart");
		// the phone has loaded the chart page: the app subscribes the stock's trades and hands them to it
		WebView chart = ((StockFragment) top()).pagerAdapter.chartFragment.webView;
		phone.settle(1500);
		assertTrue(shadowOf(chart).getLastLoadedUrl(), shadowOf(chart).getLastLoadedUrl().startsWith("javascript:receiveResponseFromNative("));
		tap("Financials");
		assertTrue(screen(), screen().contains("] Revenue\n[h2row1] 22.680b\n[h3row1] 25.200b\n"));
		tap("News");
		assertTrue(screen(), screen().contains("Quarterly report"));
	}

	@Test
	public void stockScreenBuysAtTheBestSellAndAddsToAGroup() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "trader2", "pass456");
		openStock("ALPHBNK", 0);
		String bestSell = values(screen(), "sellPrice").get(0);
		phone.command("tap btnBuy");
		phone.settle(1500);
		assertTrue(top() instanceof TradeFragment);
		String screen = screen();
		assertTrue(screen, screen.contains("[picker_prefix] Best Sell") && screen.contains("[trade_price_edit_text] " + bestSell + "\n"));
		phone.command("back");
		phone.command("tap btnFav");
		phone.settle(1500);
		tap("My List");
		assertTrue(groupStocks("trader2", "My List").toString(), groupStocks("trader2", "My List").contains("1001"));
	}

	@Test
	public void streamedTradeUpdatesTheOpenStockScreen() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		openStock("ALPHBNK", 0);
		tap("Quote");
		int seq = stock(1001, "seq");
		for (int i = 0; i < 160 && stock(1001, "seq") == seq; i++) phone.settle(250);
		assertTrue("the stand-in market made no trade in 40 s", stock(1001, "seq") != seq);
		eventually("the new price, in the colour of its move, and the day's volume", () -> {
			int last = stock(1001, "last"), prev = stock(1001, "prevClose");
			TextView price = (TextView) find(v -> v.getId() == id("price"));
			int colour = AndroidUtils.resolveAttrData(activity, last > prev ? R.attr.up_text_color : last < prev ? R.attr.down_text_color : R.attr.unchange_text_color);
			return price.getText().toString().equals(price(last)) && price.getCurrentTextColor() == colour
					&& after(screen(), "Volume").equals(String.format("%,d", stock(1001, "volume") / 100));
		});
	}

	@Test
	public void searchRunsFromThreeLettersOrTheSearchKeyAndSaysWhenNothingIsFound() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		phone.command("tap btnSearch");
		phone.command("type txt_search ba");
		phone.settle(2000);
		assertFalse(screen(), screen().contains("[stkName]"));
		searchKey();
		assertTrue(screen(), screen().contains("[stkName] ALPHBNK") && screen().contains("[stkName] THETABK"));
		phone.command("type txt_search zzz");
		phone.settle(2500);
		assertTrue(screen(), screen().contains("[noResultFound] ") && !screen().contains("[stkName]"));
		phone.command("type txt_search");
		searchKey();
		assertTrue(screen(), screen().contains(activity.getString(R.string.enter_keyword)));
	}

	@Test
	public void dashboardAddsEachWidgetOnlyOnce() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "trader2", "pass456");
		scroll("widgetView", 4);
		row("widgetView", 4);
		tap("Order Status");
		assertTrue(screen(), screen().contains(activity.getString(R.string.view_order_widget_existed)));
		tap("custom_notice_dialog_ok_btn");
		row("widgetView", 4);
		tap("Favourites");
		tap("My List");
		assertTrue(screen(), screen().contains("My List is already on the dashboard."));
	}

	@Test
	public void haltedStockAndEmptyCategoryShowAsSuch() throws Exception {
		TestPhone.loginAndCloseIdeas(phone, "demo", "demo123");
		// nothing is untraded: the category the header's market summary opens says so
		phone.command("swipe defaultPage left");
		phone.command("tap untrade");
		phone.settle(1500);
		assertTrue(screen(), screen().contains("[title] All\n") && screen().contains("[no_data_lbl] No data"));
		phone.command("back");
		// a suspended stock: its name in the suspended colour, its price unchanged
		openStock("LAMBDA", 0);
		TextView name = (TextView) find(v -> v.getId() == id("stockName"));
		assertEquals(AndroidUtils.resolveAttrData(activity, R.attr.supended_text_color), name.getCurrentTextColor());
		assertTrue(screen(), screen().contains("[price] 1.180\n[priceChg] -\n"));
	}

	// ------------------------------------------------------------------ helpers

	private Fragment top() {
		return activity.fragmentStack.lastElement();
	}

	/** Opens the main menu with the header's menu button and picks the grid item. */
	private void menu(int position) throws Exception {
		TestPhone.menu(phone, position);
		phone.settle(1000);
	}

	/** Picks row n of the list with that id which is on screen (not on a pager's hidden page). */
	private void row(String listId, int n) throws Exception {
		phone.command("row " + listId + " " + n);
		phone.settle(2000);
	}

	/** Taps the view with the child id in row n (its position in a list view) of the list on screen. */
	private void tapIn(String listId, int n, String childId) throws Exception {
		phone.command("row " + listId + " " + n + " " + childId);
		phone.settle(2000);
	}

	/** Opens a stock screen from the toolbar's search, as a person finds a stock. */
	private void openStock(String text, int row) throws Exception {
		phone.command("tap btnSearch");
		phone.command("type txt_search " + text);
		phone.settle(2500);
		row("resultList", row);
		assertTrue(top() instanceof StockFragment);
	}

	/** The keyboard's search key on the toolbar's search field. */
	private void searchKey() throws Exception {
		phone.command("key txt_search");
		phone.settle(2000);
	}

	private static String price(int thousandths) {
		return NumberFormatter.formatThousandths(thousandths);
	}

	/** Taps the view with that id, or else the text, on screen (the dialog on top first). */
	private void tap(String what) throws Exception {
		phone.command("tap " + what);
		phone.settle(1500);
	}

	/** Drags the list until the row at that position is on screen, as a finger would. */
	private void scroll(String listId, int position) throws Exception {
		phone.command("scroll " + listId + " " + position);
	}

	/** Checks again, while time passes, until the check holds (the stream pushes every tick). */
	private void eventually(String what, java.util.concurrent.Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 30 && !check.call(); i++) phone.settle(250);
		assertTrue(what + "\n" + screen(), check.call());
	}

	/** The texts of the views with that id on screen, leaving out the header labels. */
	private static List<String> values(String screen, String idName) {
		List<String> out = new ArrayList<>();
		for (String line : screen.split("\n"))
			if (line.startsWith("[" + idName + "] ") && line.matches(".*[0-9-]$|.*\\] [A-Z]{4,}$")) out.add(line.substring(idName.length() + 3));
		return out;
	}

	/** The text on the line after the label's line (a label with an id, not a tab title). */
	private static String after(String screen, String label) {
		String[] lines = screen.split("\n");
		for (int i = 0; i < lines.length - 1; i++) if (lines[i].endsWith("] " + label) && !lines[i].startsWith("[-]")) return lines[i + 1].replaceAll("^\\[[^]]*\\] ", "");
		return null;
	}

	private static double number(String text) {
		return text.equals("-") ? 0 : Double.parseDouble(text.replace(",", "").replace("+", ""));
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private View find(java.util.function.Predicate<View> which) {
		for (View root : phone.roots()) {
			View v = find(root, which);
			if (v != null) return v;
		}
		throw new AssertionError("nothing on screen matches\n" + screen());
	}

	/** The first view on screen (shown and inside the window's visible part) that matches. */
	private static View find(View v, java.util.function.Predicate<View> which) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
		if (which.test(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), which);
				if (f != null) return f;
			}
		return null;
	}

	/** The text of the view on screen with that id name. */
	private CharSequence textOf(String id) {
		return ((TextView) phone.view(id)).getText();
	}

	/** The texts a person sees: on screen, a line each with the view's id name. */
	private String screen() {
		StringBuilder out = new StringBuilder();
		for (View root : phone.roots()) texts(root, out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("[").append(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-").append("] ")
					.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o instanceof Class ? null : o);
	}

	/** The stand-in market's stock (MarketModel.Stock) with that id. */
	private static Object stockRecord(int id) throws Exception {
		return ((Map<?, ?>) field(field(StandInServers.class, "model"), "stocks")).get(id);
	}

	/** An int field of the stand-in market's stock with that id. */
	private static int stock(int id, String name) throws Exception {
		synchronized (field(StandInServers.class, "model")) {
			return ((Number) field(stockRecord(id), name)).intValue();
		}
	}

	/** Sets an int field of the stand-in market's stock with that id, as its trading would. */
	private static void setStock(int id, String name, int value) throws Exception {
		synchronized (field(StandInServers.class, "model")) {
			Field f = stockRecord(id).getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(stockRecord(id), value);
		}
	}

	/** Holds the stand-in market's prices still (MarketModel.stop) or lets them move again (start). */
	private static void marketMoving(boolean moving) throws Exception {
		Object model = field(StandInServers.class, "model");
		if (moving) {
			java.lang.reflect.Method start = model.getClass().getDeclaredMethod("start", long.class);
			start.setAccessible(true);
			start.invoke(model, Long.getLong("stream.tick.ms", 2000L));
		} else {
			java.lang.reflect.Method stop = model.getClass().getDeclaredMethod("stop");
			stop.setAccessible(true);
			stop.invoke(model);
		}
	}

	/** What the stand-in market computes for the stock (MarketModel.bestBid, bestAsk, upperLimit). */
	private static int market(String method, int id) throws Exception {
		Object model = field(StandInServers.class, "model");
		Object stock = stockRecord(id);
		java.lang.reflect.Method m = model.getClass().getDeclaredMethod(method, stock.getClass());
		m.setAccessible(true);
		synchronized (model) {
			return (Integer) m.invoke(model, stock);
		}
	}

	/** The stock codes of a user's favourite group on the stand-in broker. */
	private static List<?> groupStocks(String user, String group) throws Exception {
		Object u = ((Map<?, ?>) field(field(StandInServers.class, "broker"), "users")).get(user);
		for (Object g : (List<?>) field(u, "groups"))
			if (group.equals(field(g, "name"))) return (List<?>) field(g, "stocks");
		return null;
	}
}
