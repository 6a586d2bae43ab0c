/*
 * Builds the dashboard screen: a ListView whose non-selectable header is a ViewPager of header
 * pages with a circle indicator, and whose rows come from the favorites list (favorite stock
 * groups, an order-status row, a portfolio row) ending in the "add" row created in onCreateView.
 * fetchDashboardData asks TradingApi for the favorite groups; restoreFavorites then walks the
 * entries saved in FavoritesStore and calls the add methods, which insert ahead of the last row
 * and rebind the adapter listener. The favorites list is the adapter's own rows list, so each
 * change is followed by notifyDataSetChanged. Streams are requested over SocketManager with
 * MessageBuilder requests. The mode is 1 or 2 depending on whether the session interval is
 * streaming, the pager position in onPositionChanged, or 0 in refresh and when the view is hidden
 * or destroyed.
 */
package com.norvatra.activities.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.MainPagerAdapter;
import com.norvatra.activities.adapter.WidgetListAdapter2;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.custom_views.dialogs.RadioListDialog;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.favorites.FavoritesStore;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends BaseFragment {

	private ViewPager headerPager;
	private View headerView;
	public MainPagerAdapter headerPagerAdapter;
	private CirclePageIndicator pageIndicator;

	public WidgetListAdapter2 listAdapter;
	public List<String[]> stockRows;
	List<Map<String, String>> favorites;
	ListView listView;
	OptionListDialog optionsDialog;
	RadioListDialog groupDialog;
	GroupNameDialog confirmDialog;
	public FavoritesStore favoritesStore;
	StockGroupRepository dataManager;
	List<String> symbols;

	List<Map<String, String>> groups;
	/**
	 * Request id passed to buildRjListRequest for the top-stock list built in buildTopStockRows.
	 */
	private final int allStocksId = 9999998;
	private LayoutInflater inflater;
	/**
	 * Stock codes from the first field of each symbol in buildTopStockRows; onPositionChanged,
	 * refresh, onHiddenChanged and onDestroyView send them again with other modes.
	 */
	ArrayList<String> streamIds = new ArrayList<String>();

	public static DashboardFragment newInstance() {
		return new DashboardFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		this.inflater = inflater;

        dataManager = StockGroupRepository.getInstance();

        listView = (ListView) rootView.findViewById(R.id.widgetView);
        listView.setScrollingCacheEnabled(false);

        // Inflated with the list as parent but not attached (false), so the header gets the list's
        // layout params and is added below through addHeaderView.
        headerView = this.inflater.inflate(R.layout.dashboard_headerpager, listView, false);
        headerPager = (ViewPager) headerView.findViewById(R.id.defaultPage);
        // Keeps one page on each side of the current header page alive.
        headerPager.setOffscreenPageLimit(1);
        pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.titles);
        pageIndicator.setRadius((int) getResources().getDimension(R.dimen._4sdp));
        pageIndicator.setStrokeColor(Color.TRANSPARENT);
        pageIndicator.setPageColor(AndroidUtils.resolveAttrData(activity, R.attr.unselected_indicator));
        pageIndicator.setFillColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));

        favoritesStore = FavoritesStore.getInstance(activity);

        headerPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        headerPager.setAdapter(headerPagerAdapter);

        pageIndicator.setViewPager(headerPager);

        favorites = new ArrayList<>();
        Map<String, String> item = new HashMap<String, String>();
        item.put(getString(R.string.fav_type), getString(R.string.type_add));
        favorites.add(item);
        // The adapter gets this same list instance, so later edits to favorites are what it draws
        // once notified.
        listAdapter = new WidgetListAdapter2(activity, activity.getLayoutInflater(), favorites);

		// The header is added before setAdapter because older ListView versions reject headers
		// added after an adapter is set; the false flag makes it unselectable, and it still takes
		// list position 0.
		listView.addHeaderView(headerView, null, false);

		listView.setAdapter(listAdapter);

		fetchDashboardData(false, false);

		headerPager.addOnPageChangeListener(new DashboardPageChangeListener(this));

        listView.setOnItemClickListener(new DashboardItemClickListener(this));

        bindAdapterListener();

        headerPagerAdapter.pageSource = new DashboardAdapterListener(this);

		return rootView;
	}

	void requestFavGroup(String groupId) {
		// Passes groupId to createFavGroup; the result goes to a DashboardRefreshCallback bound to
		// this fragment.
		new TradingApi(activity, 1).createFavGroup(new DashboardRefreshCallback(this), groupId);
	}

	void removeFavoriteItem(String type, String groupId) {
		if (favorites == null) {
			return;
		}
		// Removes at most one row and returns at once, so the index shift after remove never
		// matters. Rows of other types, or of a type not handled below, are passed over.
		for (int i = 0; i < favorites.size(); ++i) {
			Map<String, String> fav = favorites.get(i);
			if (!fav.get(getString(R.string.fav_type)).equals(type)) {
				continue;
			}
			// Favorite-group rows must also match groupId. For example, rows [group A, portfolio,
			// add] with (portfolio, "") remove index 1, leaving [group A, add].
			if (type.equals(getString(R.string.type_favorite))) {
				if (fav.get(getString(R.string.fav_group_id)).equals(groupId)) {
					favorites.remove(i);
					if (favoritesStore != null) {
						favoritesStore.removeFavorite(type, groupId);
					}
					if (listAdapter != null) {
						listAdapter.rows = favorites;
						listAdapter.notifyDataSetChanged();
						bindAdapterListener();
					}
					return;
				}
			} else if (type.equals(getString(R.string.type_vieworders))
					|| type.equals(getString(R.string.type_portfolio))) {
				favorites.remove(i);
				if (favoritesStore != null) {
					// View-orders and portfolio rows have no group, so the store entry is removed
					// with an empty group id.
					favoritesStore.removeFavorite(type, "");
				}
				if (listAdapter != null) {
					listAdapter.rows = favorites;
					listAdapter.notifyDataSetChanged();
				}
				return;
			}
		}
	}

	void showOrderStatus(List list) {
		List<OrderStatusModel> orders = new ArrayList<>();
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				// The raw list is cast element by element, so every entry has to be an
				// OrderStatusModel. A null list sends an empty list to the adapter.
				orders.add((OrderStatusModel) list.get(i));
			}
			// keep only the first five orders
			if (orders.size() > 5) {
				// Drops from the end. For example, 8 orders give extra 3, which removes indices 7,
				// 6 and 5 and keeps 0 to 4.
				int extra = orders.size() - 5;
				for (int i = 0; i < extra; ++i) {
					orders.remove(orders.size() - 1);
				}
			}
		}
		if (listAdapter != null) {
			listAdapter.loadOrderStatus(orders);
		}
	}

	void showFavoriteGroupDialog() {
		List<String[]> rows = new ArrayList<>();
		if (groups != null) {
			for (int i = 0; i < groups.size(); ++i) {
				// Each dialog row is {name, ID, "0", selected}, where selected is "1" if the store
				// holds a favorite for that group ID.
				String selected = "0";
				Map<String, String> group = groups.get(i);
				if (favoritesStore.hasFavoriteInGroup(getString(R.string.type_favorite), group.get("ID"))) {
					selected = "1";
				}
				String name = group.get("Name");
				if (name.length() > 20) {
					// Names over 20 characters keep their first 20 and gain "...". A 25-character
					// name becomes 23 characters.
					name = name.substring(0, 20) + "...";
				}
				rows.add(new String[]{name, group.get("ID"), "0", selected});
			}
		}
		// The "add new group" row with id "-1" appears only while there are fewer than 10 group
		// rows. With 10 or more groups it is left out.
		if (rows.size() < 10) {
			rows.add(new String[]{getString(R.string.add_new_fav_group), "-1", "0", "0"});
		}
		// An open dialog is dismissed before the field is replaced, so only the newest one stays
		// referenced.
		if (groupDialog != null && groupDialog.isShowing()) {
			groupDialog.dismiss();
		}
		groupDialog = new RadioListDialog(activity, rows, new FavoriteGroupPickerListener(this), (byte) 0);
		groupDialog.title = getString(R.string.favorite_group);
		groupDialog.show();
	}

	boolean stopLoading() {
		// Clears the flag set by refresh and always returns false, so a caller can return its
		// result directly.
		loading = false;
		return false;
	}

	void buildTopStockRows() {
		// Both lists are replaced on each call, so the codes from an earlier call are no longer
		// resent.
		stockRows = new ArrayList<>();
		streamIds = new ArrayList<>();
		if (symbols == null) {
			return;
		}
		int count = 0;
		for (String symbol : symbols) {
			// At most the first five symbols are used.
			if (count >= 5) {
				break;
			}
			String[] parts = symbol.split(",");
			// Each symbol needs at least four comma fields. For example, "c,n,s,12.5" gives {"n",
			// "12.500", "s", "", "", "", "", "", "c"}. The fourth field is formatted to three
			// decimals in the default locale, and a shorter or non-numeric entry throws.
			stockRows.add(new String[]{parts[1], String.format("%.3f", Double.valueOf(Double.parseDouble(parts[3]))),
					parts[2], "", "", "", "", "", parts[0]});
			streamIds.add(parts[0]);
			count++;
		}
		// Subscribes only when there is a session; the mode is 1 if the interval is the streaming
		// setting, otherwise 2.
		if (streamIds != null && streamIds.size() > 0 && userSession != null) {
			int mode = userSession.getIntervals().equals(getString(R.string.streaming)) ? 1 : 2;
			subscribeStreams(streamIds, mode);
		}
	}

	void restoreFavorites() {
		try {
			if (favoritesStore != null) {
				JSONArray favorites = favoritesStore.getFavorites();
				if (favorites != null) {
					// Entries are handled in stored order, so rows are added in the order they
					// were saved. One JSONException ends the whole walk, because the catch is
					// outside the loop.
					for (int j = 0; j < favorites.length(); ++j) {
						JSONObject favorite = favorites.getJSONObject(j);
						if (favorite.getString(getString(R.string.fav_type))
								.equals(getString(R.string.type_favorite))) {
							if (groups != null) {
								// A stored group whose ID is not in groups adds no row. The first
								// matching group is used, and adding it also sends its stream
								// request.
								for (int i = 0; i < groups.size(); ++i) {
									Map<String, String> group = groups.get(i);
									if (favorite.getString(getString(R.string.fav_group_id))
											.equals(group.get("ID"))) {
										addFavoriteGroup(group.get("ID"), group.get("Name"), group.get("Stocks"));
										break;
									}
								}
							}
						} else if (favorite.getString(getString(R.string.fav_type))
								.equals(getString(R.string.type_vieworders))) {
							addViewOrdersItem();
							// The row is always added, but its data is loaded only when the login
							// data holds at least one account.
							if (LoginHtmlParser.getInstance(activity).getLoginData() != null
									&& LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() != null
									&& LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {
								loadOrderStatus();
							}
						} else if (favorite.getString(getString(R.string.fav_type))
								.equals(getString(R.string.type_portfolio))) {
							addPortfolioItem();
							if (LoginHtmlParser.getInstance(activity).getLoginData() != null
									&& LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() != null
									&& LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {
								loadPortfolioQuotes();
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins a group's comma-separated stock codes again without blanks or empty entries, so the
	 * RJ request lists codes only, e.g. " A, B,,C" gives "A,B,C". A null list gives "".
	 */
	static String formatSymbols(String stocks) {
		StringBuilder codes = new StringBuilder();
		if (stocks == null) {
			return "";
		}
		for (String code : stocks.split(",")) {
			code = code.trim();
			if (code.length() > 0) {
				if (codes.length() > 0) {
					codes.append(',');
				}
				codes.append(code);
			}
		}
		return codes.toString();
	}

	private void subscribeStreams(ArrayList<String> streamIds, int mode) {
		// The top-stock codes go out as one list request under allStocksId through the
		// SocketManager singleton for the current activity.
		String request = MessageBuilder.buildRjListRequest(allStocksId, streamIds, mode);
		SocketManager.getInstance(activity).send(request);
	}

	final void addFavoriteGroup(String groupId, String groupName, String stocks) {
		Map<String, String> item = new HashMap<>();
		item.put(getString(R.string.fav_type), getString(R.string.type_favorite));
		item.put(getString(R.string.fav_group_id), groupId);
		item.put(getString(R.string.fav_group_name), groupName);
		item.put(getString(R.string.fav_group_stocks), stocks);
		boolean found = false;
		if (favorites != null) {
			// Rows are matched by group id. An existing match only has its stocks replaced, so its
			// name is kept and no second row is added.
			for (int i = 0; i < favorites.size(); ++i) {
				Map<String, String> fav = favorites.get(i);
				if (fav.get(getString(R.string.fav_group_id)) != null
						&& fav.get(getString(R.string.fav_group_id)).equals(groupId)) {
					fav.put(getString(R.string.fav_group_stocks), stocks);
					found = true;
					break;
				}
			}
		}
		if (!found) {
			if (favorites == null) {
				favorites = new ArrayList<>();
			}
			// New rows go ahead of the last row. For example, [add] becomes [G, add], and adding H
			// to [G, add] inserts at index 1, giving [G, H, add].
			if (favorites.size() <= 1) {
				favorites.add(0, item);
			} else {
				favorites.add(favorites.size() - 1, item);
			}
		}
		if (listAdapter != null) {
			listAdapter.rows = favorites;
			listAdapter.notifyDataSetChanged();
			bindAdapterListener();
		}
		if (userSession != null) {
			int mode = userSession.getIntervals().equals(getString(R.string.streaming)) ? 1 : 2;
			// The stream request is sent whether the row was new or updated, and only for a
			// non-empty stock string. A JSONException leaves the request null, so nothing is sent.
			if (stocks != null && stocks.length() > 0) {
				String request = null;
				try {
					request = MessageBuilder.buildRjRequest(groupId, stocks, mode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (request != null && request.length() > 0) {
					SocketManager.getInstance(activity).send(request);
				}
			}
		}
	}

	final void addPortfolioItem() {
		Map<String, String> item = new HashMap<String, String>();
		item.put(getString(R.string.fav_type), getString(R.string.type_portfolio));
		item.put(getString(R.string.portfolio_name), getString(R.string.portfolio));
		item.put(getString(R.string.portfolio_id), getString(R.string.pf_id));
		if (favorites == null) {
			favorites = new ArrayList<>();
		}
		// Unlike addFavoriteGroup, no existing row is checked, so each call adds another portfolio
		// row. A one-row list gets it at index 0, and longer lists get it ahead of the last row.
		if (favorites.size() == 1) {
			favorites.add(0, item);
		} else {
			favorites.add(favorites.size() - 1, item);
		}
		if (listAdapter != null) {
			listAdapter.rows = favorites;
			listAdapter.notifyDataSetChanged();
			bindAdapterListener();
		}
	}

	final void addViewOrdersItem() {
		Map<String, String> item = new HashMap<String, String>();
		item.put(getString(R.string.fav_type), getString(R.string.type_vieworders));
		item.put(getString(R.string.view_order_name), getString(R.string.order_status));
		item.put(getString(R.string.view_order_id), getString(R.string.order_id));
		if (favorites == null) {
			favorites = new ArrayList<>();
		}
		// Placement follows addPortfolioItem: index 0 when the list holds one row, otherwise just
		// before the last row.
		if (favorites.size() == 1) {
			favorites.add(0, item);
		} else {
			favorites.add(favorites.size() - 1, item);
		}
		if (listAdapter != null) {
			listAdapter.rows = favorites;
			listAdapter.notifyDataSetChanged();
			bindAdapterListener();
		}
	}

	final void bindAdapterListener() {
		// Installs a new listener each time. It needs listAdapter set, which onCreateView does
		// before its first call and the other callers check.
		listAdapter.listener = new DashboardListListener(this);
	}

	public final void fetchDashboardData(boolean isStream, boolean onPortfolioclick) {
		TradingApi httpRequest2 = new TradingApi(activity, 1);
		// Both flags are only passed through to the callback that receives the favorite groups.
		httpRequest2.loadFavGroups(new DashboardApiCallback(this, onPortfolioclick, isStream));
	}


	@Override
	public final void onPositionChanged(int position) {
		// Nothing is reloaded or resent while the fragment is hidden or detached.
		if (isHidden() || isDetached()) {
			return;
		}
		// Order status is reloaded only if a view-orders favorite is saved and the login data
		// holds at least one account.
		if (favoritesStore != null && favoritesStore.hasFavorite(getString(R.string.type_vieworders))) {
			if (activity != null && LoginHtmlParser.getInstance(activity).getLoginData() != null
					&& LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() != null
					&& LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {
				loadOrderStatus();
			}
		}
		if (favoritesStore != null) {
			try {
				JSONArray favorites = favoritesStore.getFavorites();
				if (favorites != null) {
					for (int j = 0; j < favorites.length(); ++j) {
						JSONObject favorite = favorites.getJSONObject(j);
						if (favorite.getString(getString(R.string.fav_type))
								.equals(getString(R.string.type_favorite))) {
							if (groups == null) {
								continue;
							}
							// The pager position is used as the stream mode for every saved
							// favorite group. There is no break, so each group entry with a
							// matching ID sends its own request.
							for (int i = 0; i < groups.size(); ++i) {
								Map<String, String> group = groups.get(i);
								if (favorite.getString(getString(R.string.fav_group_id))
										.equals(group.get("ID"))) {
									String groupStocks = group.get("Stocks");
									String request = MessageBuilder.buildRjRequest(group.get("ID"),
											groupStocks, position);
									SocketManager.getInstance(activity).send(request);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // This sits inside the favoritesStore check, so the top-stock list is resent only when
            // a store is present.
            if (streamIds != null && streamIds.size() > 0) {
                subscribeStreams(streamIds, position);
            }
        }
    }

	@Override
	public final void onRefresh() {
		// Each header child fragment is refreshed only if the pager adapter has already created
		// it.
		if (headerPagerAdapter != null) {
			if (headerPagerAdapter.indicesFragment != null) {
				headerPagerAdapter.indicesFragment.onRefresh();
			}
			if (headerPagerAdapter.marketSummaryFragment != null) {
				headerPagerAdapter.marketSummaryFragment.onRefresh();
			}
		}
	}

	@Override
	public final void onReload() {
		// Only the indices page takes part in reload; the market summary page is left alone.
		if (headerPagerAdapter != null) {
			if (headerPagerAdapter.indicesFragment != null) {
				headerPagerAdapter.indicesFragment.onReload();
			}
		}
	}

	public final void refresh() {
		// The flag stays true until stopLoading clears it.
		loading = true;
		if (streamIds != null && streamIds.size() > 0) {
			// Resends the top-stock list with mode 0, then passes nulls to the adapter's portfolio
			// rows.
			subscribeStreams(streamIds, 0);
		}
		if(listAdapter!=null){
			listAdapter.loadPortfolioRows(null,null);
		}
	}

	public final void loadPortfolioQuotes() {
		if (activity.getSelectedAccount() != null) {
			TradingApi api = new TradingApi(activity, 1);
			// The request needs a selected account and sends its client and branch codes with the
			// fixed argument "a".
			api.loadPortfolioSummary(activity.getSelectedAccount().clientCode, activity.getSelectedAccount().branchCode, "a",
					new DashboardResponseListener(this));
		}
	}

    public final void loadOrderStatus() {
        // The session is loaded lazily here because this can run before one has been set.
        if (userSession == null) {
            userSession = AppPreferences.getInstance(activity);
        }
        // The request is sent only when the selected account has both branch and client codes. The
        // user id and the fixed arguments "0" and "6" go with it.
        if (activity != null && activity.getSelectedAccount() != null && activity.getSelectedAccount().branchCode != null
                && activity.getSelectedAccount().clientCode != null) {
            TradingApi api = new TradingApi(activity, 1);
            api.loadOrderStatus(activity.getSelectedAccount(), userSession.getUserId(), "0", "6", new DashboardResponseHandler(this));
        }
    }

	/**
	 * Public flag set by refresh and cleared by stopLoading.
	 */
	public boolean loading = false;

	public final boolean hasPortfolio() {
		return favoritesStore != null && favoritesStore.hasFavorite(getString(R.string.type_portfolio));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (headerPagerAdapter != null) {
			// Header updates are stopped before the pager loses its adapter, so the indices page
			// stops updating first.
			headerPagerAdapter.stopIndicesUpdates();
			headerPagerAdapter = null;
			headerPager.setAdapter(null);
		}
		if (optionsDialog != null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
		if (groupDialog != null && groupDialog.isShowing()) {
			groupDialog.dismiss();
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		// Mode-0 requests for the top stocks and saved groups are sent only when the interval is
		// streaming. They are sent before activity is cleared, because SocketManager.getInstance
		// takes the activity.
		if (streamIds != null && streamIds.size() > 0 && userSession != null
				&& userSession.getIntervals().equals(getString(R.string.streaming))) {
			subscribeStreams(streamIds, 0);
		}
		try {
			JSONArray favorites = favoritesStore.getFavorites();
			if (favorites != null) {
				for (int j = 0; j < favorites.length(); ++j) {
					JSONObject favorite = favorites.getJSONObject(j);
					if (favorite.getString(getString(R.string.fav_type)).equals(getString(R.string.type_favorite))) {
						if (groups == null) {
							continue;
						}
						for (int i = 0; i < groups.size(); ++i) {
							Map<String, String> group = groups.get(i);
							if (favorite.getString(getString(R.string.fav_group_id))
									.equals(group.get("ID"))) {
								String groupStocks = group.get("Stocks");
								String request = MessageBuilder.buildRjRequest(group.get("ID"),
										groupStocks, 0);
								if (userSession != null && userSession.getIntervals().equals(getString(R.string.streaming))) {
									SocketManager.getInstance(activity).send(request);
								}
							}
						}
					}
				}
			}
			// This is skipped if a JSONException is thrown earlier, but groups is set to null just
			// below either way.
			if (groups != null && groups.size() > 0) {
				groups.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every view, list, dialog and the activity and session are dropped, so nothing here may
		// run again until onCreateView sets them up again.
		groups = null;
		streamIds = null;
		favorites = null;
		symbols = null;
		stockRows = null;
		listAdapter = null;
		listView = null;
		headerPager = null;
		pageIndicator = null;
		headerView = null;
		favoritesStore = null;
		dataManager = null;
		optionsDialog = null;
		groupDialog = null;
		confirmDialog = null;
		inflater = null;
		activity = null;
		userSession = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the framework's private mChildFragmentManager field to null through reflection.
			// If the field is missing or cannot be written, the error is rethrown as a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		try {
			if (!hidden) {
				// When the fragment is shown again, the groups are reloaded with the stream flag
				// set and order status is requested again.
				fetchDashboardData(true, false);
				loadOrderStatus();
			} else {
				// When hidden, header updates stop and any open dialog is closed.
				if (headerPagerAdapter != null) {
					headerPagerAdapter.stopIndicesUpdates();
				}
				if (optionsDialog != null && optionsDialog.isShowing()) {
					optionsDialog.dismiss();
				}
				if (groupDialog != null && groupDialog.isShowing()) {
					groupDialog.dismiss();
				}
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				if (groups != null) {
					if (favoritesStore != null) {
						try {
							JSONArray favorites = favoritesStore.getFavorites();
							if (favorites != null) {
								for (int j = 0; j < favorites.length(); ++j) {
									JSONObject favorite = favorites.getJSONObject(j);
									if (favorite.getString(getString(R.string.fav_type))
											.equals(getString(R.string.type_favorite))) {
										// Each saved group matched by ID gets a mode-0 request,
										// sent only when the interval is streaming.
										for (int i = 0; i < groups.size(); ++i) {
											Map<String, String> group = groups.get(i);
											if (favorite.getString(getString(R.string.fav_group_id))
													.equals(group.get("ID"))) {
												String groupStocks = group.get("Stocks");
												String request = MessageBuilder.buildRjRequest(
														group.get("ID"), groupStocks, 0);
												if (userSession != null && userSession.getIntervals()
														.equals(getString(R.string.streaming))) {
													SocketManager.getInstance(activity).send(request);
												}
											}
										}
									}
								}
							}
							// groups is emptied rather than set to null, so later walks over it
							// find no matches until it is filled again.
							if (groups != null && groups.size() > 0) {
								groups.clear();
							}
						} catch (JSONException jsonError) {
							jsonError.printStackTrace();
						}
					}
				}
				if (streamIds != null && streamIds.size() > 0) {
					if (userSession != null && userSession.getIntervals().equals(getString(R.string.streaming))) {
						subscribeStreams(streamIds, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
