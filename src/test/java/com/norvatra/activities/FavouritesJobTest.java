/*
 * Checks the favourite-groups screens as the demo user, comparing the tabs and lists with the
 * group XML the server returns from getUsrFavGroup.aspx. Each test logs in during @Before, and
 * JobSteps.finish in @After deletes every group and recreates Banks (1001, 1008) and Watch List
 * (1002, 1003, 1005), the state every assertion here starts from. Stocks are added from search,
 * the stock screen and a market listing, and groups are added, renamed, removed and checked for
 * duplicate names and the ten-group cap.
 */
package com.norvatra.activities;

import android.view.ViewGroup;
import android.widget.ListView;

import com.norvatra.activities.fragment.StockFragment;
import com.norvatra.activities.fragment.TradeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/**
 * Favourites (issue 10): the demo user's watch-list groups from the start, against the stand-in
 * server, whose groups are read back through its own answers and put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

	/**
	 * A fresh instance per test, so the cookie that server() uses is fetched once per test.
	 */
	private final JobSteps steps = new JobSteps();

	@Before
	public void start() throws Exception {
		steps.start("demo", "demo123");
	}

	@After
	public void finish() throws Exception {
		steps.finish();
	}

	/**
	 * The groups as XML: each <Group> holds an <ID>, a <Name> and a comma-separated <Stocks> list.
	 */
	private String groups() throws Exception {
		return steps.server("getUsrFavGroup.aspx");
	}

	/** Picks row n of the app's list dialog (options, groups). */
	private void pickGroup(int row) throws Exception {
		TestPhone.pick(steps.phone, row);
		steps.phone.settle(1500);
	}

	@Test
	public void groupsAreTabsEachListingItsStocks() throws Exception {
		// Menu item 2 opens the favourites with one tab per group and the first tab selected.
		steps.menu(2);
		assertEquals("Banks | Watch List | ", steps.texts("tabs"));
		assertTrue(steps.texts("watch_list_list_view").matches("ALPHBNK .*THETABK .*"));
		steps.tap("Watch List");
		assertTrue(steps.texts("watch_list_list_view").startsWith("BETAPLT "));
		assertTrue(groups().contains("<Name>Watch List</Name><Stocks>1002,1003,1005</Stocks>"));
		// The adapter count equals Watch List's three stocks, so this list has no header row.
		assertEquals(3, ((ListView) steps.phone.view("watch_list_list_view")).getAdapter().getCount());
	}

	@Test
	public void addGroup() throws Exception {
		steps.menu(2);
		steps.tap("Add New Group");   // the add button after the tabs
		steps.phone.command("type new_group_edittext Energy");
		steps.tap("add_btn");
		assertEquals("Banks | Watch List | Energy | ", steps.texts("tabs"));
		// The new group gets ID 3, the next after the two existing groups, and starts with no
		// stocks.
		assertTrue(groups().contains("<Group><ID>3</ID><Name>Energy</Name><Stocks></Stocks></Group>"));
	}

	@Test
	public void renameGroup() throws Exception {
		steps.menu(2);
		// A long press on a tab opens the dialog used for both rename and remove.
		steps.press("Banks");
		steps.phone.command("type new_group_edittext Big Banks");
		steps.tap("rename_btn");
		assertEquals("Big Banks | Watch List | ", steps.texts("tabs"));
		// Renaming keeps the ID and the stocks.
		assertTrue(groups().contains("<ID>1</ID><Name>Big Banks</Name><Stocks>1001,1008</Stocks>"));
	}

	@Test
	public void deleteGroupAfterConfirming() throws Exception {
		steps.menu(2);
		steps.press("Banks");
		steps.tap("remove_btn");
		assertTrue(steps.phone.screenTexts().contains(steps.activity.getString(R.string.remove_fav_group_msg)));
		steps.tap("custom_confirmation_dialog_positive_btn");
		assertEquals("Watch List | ", steps.texts("tabs"));
		assertTrue(steps.texts("watch_list_list_view").startsWith("BETAPLT "));
		// After ID 1 is removed, Watch List becomes ID 1, and because the expression ends with the
		// closing tag, it must be the only group left.
		assertTrue(groups().matches(".*<FavouriteGroups><Group><ID>1</ID><Name>Watch List</Name><Stocks>1002,1003,1005</Stocks></Group></FavouriteGroups>"));
	}

	private void search(String text) throws Exception {
		// Menu item 5 is the search screen, and the wait lets the results arrive.
		steps.menu(5);
		steps.phone.command("type txt_search " + text);
		steps.phone.settle(2500);
	}

	@Test
	public void addStockFromSearch() throws Exception {
		search("ZETA");
		// btnCheck ticks the row so addToFavorites has a stock to add. Group row 1 is Watch List,
		// and ZETACON's code 1006 is appended to it.
		steps.tap("resultList", 0, "btnCheck");
		steps.tap("addToFavorites");
		pickGroup(1);
		assertTrue(groups().contains("<Name>Watch List</Name><Stocks>1002,1003,1005,1006</Stocks>"));
	}

	@Test
	public void addStockFromTheStockScreen() throws Exception {
		search("ZETA");
		// With no child id the row itself is tapped, which opens the stock screen.
		steps.tap("resultList", 0, null);
		assertTrue(steps.activity.fragmentStack.lastElement() instanceof StockFragment);
		steps.tap("btnFav");
		pickGroup(0);
		assertEquals("Stocks added successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(groups().contains("<Name>Banks</Name><Stocks>1001,1008,1006</Stocks>"));
	}

	@Test
	public void addStockFromAMarketListing() throws Exception {
		// market summary, ACE market (scrolled to), its sector, the suspended stocks: LAMBDA
		steps.menu(3);
		// Row 2 is scrolled onto the screen before it is tapped.
		steps.phone.command("scroll marketList 2");
		steps.phone.command("row marketList 2");
		steps.phone.settle(2000);
		steps.tap("mylist", 0, "h2row4");
		// LAMBDA has code 7002, which is appended to Watch List below.
		assertTrue(steps.texts("market_stocks_recycler_view").startsWith("LAMBDA | 7002"));
		steps.tap("market_stocks_recycler_view", 0, "market_stocks_list_view_item_add_fav_btn");
		pickGroup(1);
		assertEquals("Stocks added successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(groups().contains("<Name>Watch List</Name><Stocks>1002,1003,1005,7002</Stocks>"));
	}

	@Test
	public void moveStockToAnotherGroup() throws Exception {
		steps.menu(2);
		// A long press on row 0 opens the stock options, and option 0 is move.
		steps.press("watch_list_list_view 0 top_layout");
		pickGroup(0);
		// the move dialog leaves out the stock's own group
		assertTrue(steps.texts("custom_dialog_list_view").startsWith("Watch List | Add New Group"));
		// Row 0 of the move list is now Watch List. ALPHBNK (1001) leaves Banks and is appended
		// there, so THETABK becomes the first row.
		pickGroup(0);
		assertEquals("THETABK ", steps.texts("watch_list_list_view").split("\\|")[0]);
		assertTrue(groups().contains("<Name>Banks</Name><Stocks>1008</Stocks>"));
		assertTrue(groups().contains("<Name>Watch List</Name><Stocks>1002,1003,1005,1001</Stocks>"));
	}

	@Test
	public void deleteStockAfterConfirming() throws Exception {
		steps.menu(2);
		// Option 1 on row 1 (THETABK) is delete.
		steps.press("watch_list_list_view 1 top_layout");
		pickGroup(1);
		assertTrue(steps.phone.screenTexts().contains(steps.activity.getString(R.string.remove_fav_stock_msg)));
		steps.tap("custom_confirmation_dialog_positive_btn");
		// The row disappears only after the server answers, so the check is polled for up to 6 s.
		assertTrue(steps.until(() -> !steps.texts("watch_list_list_view").contains("THETABK"), 6000));
		assertTrue(groups().contains("<Name>Banks</Name><Stocks>1001</Stocks>"));
	}

	@Test
	public void rowOpensTheStockScreen() throws Exception {
		steps.menu(2);
		// quote_button in row 1 opens THETABK, code 1008.
		steps.tap("watch_list_list_view", 1, "quote_button");
		assertTrue(steps.activity.fragmentStack.lastElement() instanceof StockFragment);
		assertEquals("THETABK | ", steps.texts("stockName"));
		assertEquals("1008 | ", steps.texts("stockCode"));
	}

	@Test
	public void rowBuysAndSells() throws Exception {
		steps.menu(2);
		// The buy button shows Best Sell; the sell button in the next row shows Best Buy.
		steps.tap("watch_list_list_view", 0, "buy_btn");
		assertTrue(steps.activity.fragmentStack.lastElement() instanceof TradeFragment);
		assertEquals("1001 - ALPHBNK | ", steps.texts("buy_screen_stock_name_code"));
		assertTrue(steps.phone.screenTexts().contains("Best Sell"));
		steps.phone.command("back");
		steps.tap("watch_list_list_view", 1, "sell_btn");
		assertEquals("1008 - THETABK | ", steps.texts("buy_screen_stock_name_code"));
		assertTrue(steps.phone.screenTexts().contains("Best Buy"));
	}

	@Test
	public void groupNamesAreCheckedByTheAppAndTheServer() throws Exception {
		steps.menu(2);
		steps.tap("Add New Group");   // the add button after the tabs
		// With an empty name the app refuses before any request is sent.
		steps.tap("add_btn");
		assertEquals(steps.activity.getString(R.string.enter_group_name), ShadowToast.getTextOfLatestToast());
		steps.phone.command("type new_group_edittext Banks");
		steps.phone.settle(1000);
		steps.tap("add_btn");
		// The server refuses the existing name and its message is shown in a notice dialog.
		assertTrue(steps.phone.screenTexts().contains("A group named Banks already exists."));
		steps.tap("custom_notice_dialog_ok_btn");
		steps.press("Watch List");
		steps.phone.command("type new_group_edittext Watch List");
		// Renaming Watch List to its own name is refused with duplicate_group_name.
		steps.tap("rename_btn");
		assertTrue(steps.phone.screenTexts().contains(steps.activity.getString(R.string.duplicate_group_name)));
		assertTrue(groups().matches(".*<Name>Banks</Name>.*<Name>Watch List</Name>.*</FavouriteGroups>"));
		// With no ID 3 on the server, neither attempt created a group.
		assertFalse(groups().contains("<ID>3</ID>"));
	}

	@Test
	public void stockChecksAndTheTenGroupCap() throws Exception {
		search("ALPH");
		// With nothing ticked, addToFavorites shows the no_stock_selected notice.
		steps.tap("addToFavorites");
		assertTrue(steps.phone.screenTexts().contains(steps.activity.getString(R.string.no_stock_selected)));
		steps.tap("custom_notice_dialog_ok_btn");
		steps.tap("resultList", 0, "btnCheck");
		steps.tap("addToFavorites");
		pickGroup(0);
		// ALPHBNK is already in Banks, so group 0 is refused.
		assertTrue(steps.phone.screenTexts().contains("The stock is already in Banks or is not listed."));
		steps.tap("custom_notice_dialog_ok_btn");
		steps.tap("custom_dialog_cancel_btn");   // the group list stays open after the refusal
		// ten groups: the add button is gone and moving offers no new group
		for (int i = 3; i <= 10; i++) steps.server("updUsrFavGroup.aspx?action=a&name=G" + i);
		steps.phone.command("back");
		steps.menu(2);
		// The tab strip's first child holds one view per tab: ten, with no add button left.
		assertEquals(10, ((ViewGroup) ((ViewGroup) steps.phone.view("tabs")).getChildAt(0)).getChildCount());
		steps.press("watch_list_list_view 0 top_layout");
		pickGroup(0);
		assertFalse(steps.texts("custom_dialog_list_view").contains("Add New Group"));
	}
}
