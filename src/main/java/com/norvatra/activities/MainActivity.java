/*
 * Hosts the signed-in trading screens: main-frame fragments live on fragmentStack, with the
 * current screen on top, while the login fragment sits apart in login_frame under the tag
 * "LoginTag". showFragment, popFragment and clearFragmentStack keep that stack and the fragment
 * manager in step, and updateTitleForFragment sets the toolbar for whichever fragment ends up on
 * top. Socket frames arrive in onMessage, which routes each record by its "mt" value into
 * ItemCatalog fields or listener calls; those calls come back through onItemEvent and the related
 * methods and are passed to messageHandler as Messages. Two AutoRefreshThreads and a one-second
 * Timer drive periodic refreshes and the clock label. onResume wires every listener and decides
 * between the login screen and the restored session, onPause detaches them, and onDestroy also
 * wipes the stored login fields.
 */
package com.norvatra.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatra.activities.api.ApiSettings;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.application.VolleyApplication;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.data.MessageListener;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.chart.ChartInfo;
import com.norvatra.activities.data.format.ItemCatalog;
import com.norvatra.activities.data.format.ItemCatalogListener;
import com.norvatra.activities.fcm.MyFirebaseMessagingService;
import com.norvatra.activities.fragment.AboutUsFragment;
import com.norvatra.activities.fragment.AccSummaryFragment;
import com.norvatra.activities.fragment.BaseFragment;
import com.norvatra.activities.fragment.DashboardFragment;
import com.norvatra.activities.fragment.FavoriteFragment;
import com.norvatra.activities.fragment.FullScreenChartFragment;
import com.norvatra.activities.fragment.IndicesFragment;
import com.norvatra.activities.fragment.IndicesListingFragment;
import com.norvatra.activities.fragment.ListUpdateListener;
import com.norvatra.activities.fragment.LoginCompletionListener;
import com.norvatra.activities.fragment.LoginFragment;
import com.norvatra.activities.fragment.MarketSummaryFragment;
import com.norvatra.activities.fragment.MarketSummaryListingFragment;
import com.norvatra.activities.fragment.MktSummaryDetailFragment;
import com.norvatra.activities.fragment.NewsDetailFragment;
import com.norvatra.activities.fragment.NewsFragment;
import com.norvatra.activities.fragment.OrderPreviewFragment;
import com.norvatra.activities.fragment.OrderStatusDetailFragment;
import com.norvatra.activities.fragment.OrderStatusFragment;
import com.norvatra.activities.fragment.OrderStatusListingFragment;
import com.norvatra.activities.fragment.PortfoliosDetailFragment;
import com.norvatra.activities.fragment.PortfoliosFragment;
import com.norvatra.activities.fragment.ScrollToEndTask;
import com.norvatra.activities.fragment.SearchFragment;
import com.norvatra.activities.fragment.SettingsFragment;
import com.norvatra.activities.fragment.StockFragment;
import com.norvatra.activities.fragment.StockVolumeFragment;
import com.norvatra.activities.fragment.TopListFragment;
import com.norvatra.activities.fragment.TradeFragment;
import com.norvatra.activities.fragment.TradingIdeaDetailFragment;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.html.model.AccountInfo;
import com.norvatra.activities.html.model.LoginData;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.AutoRefreshThread;
import com.norvatra.activities.utils.CodeValidator;
import com.norvatra.activities.utils.Logger;
import com.norvatra.activities.utils.NetworkTypes;
import com.norvatra.activities.utils.RefreshListener;
import com.norvatra.activities.utils.SessionManager;
import com.norvatra.activities.utils.SessionTimeoutListener;
import com.norvatra.activities.utils.SessionTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, ItemCatalogListener, MessageListener,
		LoginCompletionListener, ListUpdateListener, SessionTimeoutListener, RefreshListener
{
	/**
	 * Static and so shared by every instance. It stays true until onLoginSuccess and is set back
	 * to true by resetSession and onDestroy. startRefreshing, startStreaming, onTimeout and the
	 * login branch of onResume all test it.
	 */
	public static boolean loginRequired = true;
	/**
	 * Set in onPause and cleared in onResume. onTimeout makes no session request while it is true.
	 */
	public static boolean inBackground;
	private final String tag = "MainActivity";
	/**
	 * Index into accounts that getSelectedAccount reads. showLogin resets it to 0, and
	 * loadAccounts flags the matching dialog row with "1".
	 */
	public int selectedAccountIndex = 0;
	/**
	 * Taken from ItemCatalog.getInstance in onResume, with its callback pointed at this activity.
	 * onPause nulls both, so onMessage ignores socket frames while the activity is paused.
	 */
	public ItemCatalog streamManager;
	public String currentTradeDate;
	/**
	 * Read as a millisecond timestamp: the refresh button formats it, and onChanged copies it into
	 * displayTime and lastStreamTime.
	 */
	public long serverTime;
	/**
	 * One-second clock that only startTimer creates. Leaving streaming mode, resetSession, onPause
	 * and onDestroy cancel it and set it to null, so a null value means no clock is running.
	 */
	Timer timer;
	Date lastDate;
	/**
	 * The instant that updateTimeLabel writes into exchangeTimeView.
	 */
	long displayTime;
	boolean flagUnused = false;
	List<AccountInfo> accounts;
	/**
	 * Navigation history for main_frame, with the visible screen on top. It is created in
	 * onResume. The login fragment is never pushed, but the full-screen chart is pushed even
	 * though it is added to login_frame.
	 */
	Stack<Fragment> fragmentStack;
	private ImageView menuIcon;
	ImageView cancelSearchIcon;
	private ImageView refreshIcon;
	private ImageView searchIcon;
	TextView titleView;
	TextView exchangeTimeView;
	TextView accountNameView;
	EditText searchText;
	TextView clearButton;
	RelativeLayout searchLayout;
	RelativeLayout toolbarLayout, loadingLayout;
	OptionListDialog accountDialog;
	Handler handler;
	/**
	 * Refresh thread that runs at the user's interval setting. It is separate from refreshThread,
	 * which always runs at the minute5 interval.
	 */
	AutoRefreshThread streamThread;
	/**
	 * True while the full-screen landscape chart is shown. onBackPressed ignores presses in this
	 * state, and onViewResumed clears it when the chart closes.
	 */
	boolean landscapeMode = false;
	boolean streamingOn = true;
	boolean streamingEnabled = true;
	/**
	 * Gates the manual refresh on the refresh button. onChanged sets it to false for both
	 * streaming modes and to true when an interval thread is first created.
	 */
	boolean streamingActive = true;
	/**
	 * Set by onTimeout and cleared by clearProgressState, so at most one socket-session request is
	 * pending at a time.
	 */
	boolean accountRequested;
	private NoticeDialog2 sessionEndNotice;
	private RelativeLayout headerTab, toolbar;
	private RelativeLayout exchangesTab, accountTab;
	/**
	 * Set by reset() and cleared in onResume. While it is true, onUserLeaveHint does not close the
	 * app from the login screen.
	 */
	private boolean leavingApp;
	/**
	 * Elapsed-realtime value of the last menu tap that was accepted, used by the one-second
	 * debounce in onFloatingMenuSelected.
	 */
	private long lastClickTime = 0;
	private ConfirmationDialog logoutDialog;
	private Animation refreshAnimation;
	/**
	 * Background thread created once by startRefreshing with the minute5 interval. Each tick lands
	 * in onRefresh(String), which for that interval also renews the socket session.
	 */
	private AutoRefreshThread refreshThread;
	private boolean sessionPending = false;
	/**
	 * onClick for the clear button, onPause and onDestroy all remove this runnable from handler.
	 */
	Runnable clearRunnable = new SearchSubmitRunnable(this);
	/**
	 * Records that the no-network notice is already showing, so onResume shows it only once and
	 * dismisses it when the network returns.
	 */
	boolean networkDown = false;
    /**
     * Built while the activity is constructed, so it uses the main looper. onKeyValue, onItemEvent
     * and onItemEventWithTag send their Messages through it, which makes ServerMessageHandler run
     * on the UI thread.
     */
    private Handler messageHandler = new Handler(new ServerMessageHandler(this));
    /**
     * Registered with LocalBroadcastManager for "network_event" in onResume and unregistered in
     * onPause and onDestroy.
     */
    private BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);
	/**
	 * Set to serverTime at the moment the user switches to streaming.
	 */
	long lastStreamTime;
	
	/**
	 * Finds this package's launcher activity by querying every MAIN/LAUNCHER activity and
	 * comparing package names without regard to case. It then broadcasts a BADGE_COUNT_UPDATE with
	 * a count of 0 to clear the icon badge. If no launcher activity matches, no broadcast is sent.
	 * onCreate and onResume call it together with resetting notificationCount.
	 */
	private static void updateBadgeCount(Context paramContext)
	{
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.LAUNCHER");
		String str1 = null;
		Iterator localIterator = localPackageManager.queryIntentActivities(localIntent, 0).iterator();
		// Stops at the first matching activity, or when the iterator runs out with str1 still
		// null.
		while (true) {
			if (localIterator.hasNext()) {
				ResolveInfo localResolveInfo = (ResolveInfo)localIterator.next();
				if (localResolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(paramContext.getPackageName())) {
					str1 = localResolveInfo.activityInfo.name;
					break;
				}
				continue;
			}
			break;
		}
		if (str1 != null) {
			Intent localIntent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			localIntent2.putExtra("badge_count", 0);
			localIntent2.putExtra("badge_count_package_name", paramContext.getPackageName());
			localIntent2.putExtra("badge_count_class_name", str1);
			paramContext.sendBroadcast(localIntent2);
		}
	}


	/**
	 * Removes every added fragment on the stack, each in its own transaction, and then empties the
	 * stack. commitAllowingStateLoss lets the removal run even after the activity state has been
	 * saved. Nothing happens while the activity is finishing, and any exception is printed and
	 * swallowed.
	 */
	final void clearFragmentStack()
	{
		if (!isFinishing()) {
			try {
				if (fragmentStack != null)
				{
					for (int i = 0; i < fragmentStack.size(); i++) {
						if ((fragmentStack.get(i) != null) && (fragmentStack.get(i).isAdded()))
						{
							// Each stacked fragment except SettingsFragment must be a
							// BaseFragment. Otherwise the cast throws, and the catch ends the loop
							// before clear() runs.
							if (!(fragmentStack.get(i) instanceof SettingsFragment)){
								((BaseFragment) fragmentStack.get(i)).onReload();
							}
							FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
							// A visible fragment is hidden before removal, in the same
							// transaction.
							if (fragmentStack.get(i).isVisible()) {
								fragmentTransaction.hide(fragmentStack.get(i));
							}
							fragmentTransaction.remove(fragmentStack.get(i));
							fragmentTransaction.commitAllowingStateLoss();
						}
					}
					fragmentStack.clear();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * gridMenuFragment comes from the base activity. It is built only when null, which is the
	 * state resetSession and onDestroy leave behind, so the next login rebuilds it. Both listeners
	 * are attached again on every call.
	 */
	private void initManagers()
	{
		if (gridMenuFragment == null)
		{
			showGridMenu();
			buildGridMenuItems();
		}
		gridMenuFragment.itemListener = new GridMenuItemListener(this);
		gridMenuFragment.menuListener = new GridMenuListener(this);
	}

	/**
	 * Returns null when no accounts are loaded. Otherwise selectedAccountIndex must be within
	 * range of accounts.
	 */
	public final AccountInfo getSelectedAccount()
	{
		if ((accounts != null) && (accounts.size() > 0)) {
			return accounts.get(selectedAccountIndex);
		}
		return null;
	}

	/**
	 * Reads the parsed login data and builds one row {clientName, clientName, flag} per account
	 * for the account picker. For example, with three accounts and selectedAccountIndex 1, the
	 * flags are "0", "1", "0". With no accounts the account tab is hidden instead. If the login
	 * data is null, nothing changes and accounts keeps its previous value.
	 */
	final void loadAccounts()
	{
		LoginData localLoginData = LoginHtmlParser.getInstance(MainActivity.this).getLoginData();
		if (localLoginData != null)
		{
			accounts = localLoginData.getAccounts();
			ArrayList localArrayList = new ArrayList();
			int i;
			if (accounts != null)
			{
				i = accounts.size();
			}
			else
			{
				i = 0;
			}
			if (i > 0)
			{
				int j = 0;
				Iterator localIterator = accounts.iterator();
				while (localIterator.hasNext())
				{
					AccountInfo localAccountInfo = (AccountInfo)localIterator.next();
					String str;
					if (j == selectedAccountIndex)
					{
						str = "1";
					}
					else
					{
						str = "0";
					}
					localArrayList.add(new String[] { localAccountInfo.clientName, localAccountInfo.clientName, str });
					j++;
				}
				// The header shows the selected account's name before the dialog is built.
				accountNameView.setText(accounts.get(selectedAccountIndex).clientName);
				accountDialog = new OptionListDialog(3, MainActivity.this, localArrayList, new DropdownSelectListener(this));
				accountDialog.title = getResources().getString(R.string.account);
			}
			else
			{
				accountTab.setVisibility(View.GONE);
				return;
			}
		}
	}

	/**
	 * Shows the loading overlay and queues the logout request. ApiResponseCallback receives the
	 * result.
	 */
	final void logout()
	{
		loadingLayout.setVisibility(View.VISIBLE);
		TradingApi api = new TradingApi(this, 1);
		api.callback = new ApiResponseCallback(this);
		api.enqueue(api.apiService.requestLogout());
	}

	/**
	 * Tab numbers 0 to 11 map to menu screens. A screen is opened only when it is not already on
	 * top. Because every position except -1 and 12 makes showFragment clear the stack first,
	 * opening a tab resets the history. Only the dashboard opens on an empty stack; the other
	 * screen tabs do nothing until something is shown. Tab 11 asks for confirmation and navigates
	 * nowhere.
	 */
	final void navigateToTab(int tab) {
		switch (tab)
		{
			// tab0  == dashboard
			case 0:
				if (fragmentStack != null)
				{
					if (fragmentStack.size() > 0)
					{
						if (!(fragmentStack.lastElement() instanceof DashboardFragment))
						{
							showFragment(DashboardFragment.newInstance(), 0, false);
						}
					}
					else
					{
						showFragment(DashboardFragment.newInstance(), 0, false);
					}
				}
				break;
			// tab1 == Toplist
			case 1:
				// This check, and the same check in the later cases, makes these tabs no-ops on an
				// empty stack.
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof TopListFragment)) {
						showFragment(TopListFragment.newInstance(), 1, false);
					}
				}
				break;
			// tab2 == Favorites
			case 2:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof FavoriteFragment)) {
						showFragment(FavoriteFragment.newInstance(), 2, false);
					}
				}
				break;
			// tab3 == Market Summary
			case 3:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof MarketSummaryFragment)) {
						showFragment(MarketSummaryFragment.newInstance(), 3, false);
					}
				}
				break;
			// tab4 == Indices
			case 4:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof IndicesListingFragment)) {
						showFragment(IndicesListingFragment.newInstance(), 4, false);
					}
				}
				break;
			// tab5 == Search
			case 5:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof SearchFragment)) {
						SearchFragment fragment = SearchFragment.newInstance();
						showFragment(fragment, 12, false);
						setSearchMode(true);
						setSearchListener(fragment);
					}
				}
				break;
			// tab6 == Order status
			case 6:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof OrderStatusFragment)) {
						showFragment(OrderStatusFragment.newInstance(), 6, false);
					}
				}
				break;
			// tab7 == Portfolios
			case 7:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof PortfoliosFragment)) {
						showFragment(PortfoliosFragment.newInstance(), 7, false);
					}
				}
				break;
			// tab8 == Accounts Summary
			case 8:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof AccSummaryFragment)) {
						showFragment(AccSummaryFragment.newInstance(), 8, false);
					}
				}
				break;
			// tab9 == News
			case 9:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof NewsFragment)) {
						showFragment(NewsFragment.newInstance(), 9, false);
					}
				}
				break;
			// tabA == Settings
			case 10:
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (!(fragmentStack.lastElement() instanceof SettingsFragment)) {
						SettingsFragment fragment = SettingsFragment.newInstance();
						fragment.preferenceHelper = this;
						showFragment(fragment, 10, false);
					}
				}
				break;
			// tabB == Logout
			case 11:
				// The logout confirmation is kept in logoutDialog so that resetSession and
				// onDestroy can dismiss it.
				logoutDialog = new ConfirmationDialog(this, new ViewListener(this));
				logoutDialog.title = getString(R.string.logout);
				logoutDialog.message = getString(R.string.logout_request);
				logoutDialog.show();
				break;
		}
	}

	/**
	 * prefs must be loaded before SendSessionDataTask runs.
	 */
	final void loadDashboardData()
	{
		if (prefs == null)
		{
			prefs = AppPreferences.getInstance(this);
		}
		new SendSessionDataTask(this).execute(new Void[0]);
	}

	/**
	 * Chooses a mode by comparing the interval text against two string resources.
	 * R.string.streaming starts the one-second clock and pauses the interval thread.
	 * R.string.streaming_off stops both. Any other value is taken as a refresh interval: the clock
	 * stops and streamThread is created or resumed with that value. The refresh icon is hidden in
	 * all three cases.
	 */
	@Override
	public final void onChanged(String interval)
	{
		if (interval.equals(getString(R.string.streaming))) {
			startTimer();
			streamingOn = true;
			// Clearing streamingActive makes the refresh button update only the clock text, with
			// no manual data refresh.
			streamingActive = false;
			lastStreamTime = serverTime;
			if (streamThread != null) {
				streamThread.pause();
			}
			setRefreshVisible(false);
		}

		else if (interval.equals(getString(R.string.streaming_off))) {
			// Streaming off cancels the clock and pauses the interval thread, so nothing refreshes
			// on its own.
			streamingOn = false;
			streamingActive = false;
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if (streamThread != null) {
				streamThread.pause();
			}
			setRefreshVisible(false);

		} else {
			streamingOn = false;
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			// Only the first interval start sets displayTime and the clock label. Later switches
			// change the interval and resume the existing thread.
			if (streamThread == null) {
				streamThread = new AutoRefreshThread(this, this);
				streamThread.interval = interval;
				streamThread.start();
				displayTime = serverTime;
				streamingActive = true;
				updateTimeLabel();
			} else {
				streamThread.interval = interval;
				streamThread.resumeThread();
			}
			setRefreshVisible(false);
		}
	}

	/**
	 * The checks run in order, and the first match wins. An open grid menu is closed. On the
	 * dashboard, or while login is required, the app exits only when the login fragment is added;
	 * otherwise the press does nothing. Landscape chart mode ignores the press. A stack of one
	 * returns to the dashboard. A deeper stack pops one screen.
	 */
	@Override
	public void onBackPressed() {
		if (isBackgrounded)
		{
			resetSearchState();
			setFloatingMenuVisible(true);
		}
		else if (((fragmentStack != null) && (fragmentStack.size() > 0) && (fragmentStack.lastElement() instanceof DashboardFragment)) || loginRequired) {

			LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginTag");
			if (loginFragment != null && loginFragment.isAdded()) {
				finish();
				// The process is ended right after finish().
				System.exit(0);
			}
		} else if (landscapeMode) {
			// The chart leaves landscape only through onViewResumed, not through the back key.
			return;
		} else if (fragmentStack != null && fragmentStack.size() <= 1) {
			setFloatingMenuVisible(true);
			if (fragmentStack.size() == 0) {
				return;
			}

			if (fragmentStack.lastElement() instanceof SearchFragment) {
				searchText.setText("");
				setSearchMode(false);
			}
			navigateToTab(0);
		} else if (fragmentStack != null && fragmentStack.size() > 1) {
			if (fragmentStack.lastElement() instanceof SearchFragment) {
				searchText.setText("");
			}
			// After the pop, the new top can be a search screen left under a stock or trade
			// screen. Its old results are hidden and the search views are reset.
			popFragment(false);
			Fragment f = fragmentStack.lastElement();
			if (f instanceof SearchFragment) {
				((SearchFragment) f).hideResults();
				// Posted rather than run directly, so the view changes happen on a later pass of
				// the message loop than the queued fragment commits.
				new Handler().post(new ResetViewsRunnable(this));
			} else {
				new Handler().post(new ShowViewsRunnable(this));
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.iconMenu:
				onFloatingMenuSelected();
				break;

			case R.id.btnCancelSearch:
				onBackPressed();
				break;

			// Formats serverTime as "dd/MM/yyyy, hh:mm a" and upper-cases only the last four
			// characters, so the marker changes case while the date part stays as it is. For
			// example, "…, 09:15 pm" is split at "5 pm" and becomes "…, 09:15 PM".
			case R.id.btnRefresh:
				SimpleDateFormat[] sdfs = new SimpleDateFormat[] { new SimpleDateFormat("dd/MM/yyyy, hh:mm a") };
				String[] formats = new String[] { sdfs[0].format(serverTime) };
				String dateStr = formats[0].substring(0, formats[0].length() - 4);
				String timeStr = formats[0].substring(formats[0].length() - 4, formats[0].length());
				String date = dateStr + timeStr.toUpperCase();
				if (exchangeTimeView != null) {
					exchangeTimeView.setText(date);
				}
				// A manual refresh runs only in interval mode. The icon spins, and the top
				// fragment receives onPositionChanged(2).
				if (streamingActive && fragmentStack != null)
				{
					if (fragmentStack.size() > 0)
					{
						animateRefresh(true);
						((BaseFragment)fragmentStack.lastElement()).onPositionChanged(2);
					}
				}
				break;

			// If no SearchFragment is anywhere on the stack, search mode starts and a new one is
			// pushed with position 12, which keeps the stack intact. Otherwise the user is walked
			// back toward the existing search screen.
			case R.id.btnSearch:
				setFloatingMenuVisible(false);
				boolean searchFound = false;
				if (fragmentStack != null) {
					for (int i = 0; i < fragmentStack.size(); i++) {
						if (fragmentStack.get(i) instanceof SearchFragment) {
							searchFound = true;
							break;
						}
					}
				}
				// if is not in search, push search fragment
				if (!searchFound) {
					setSearchMode(true);
					if (fragmentStack != null && fragmentStack.size() > 0) {
						if (!(fragmentStack.lastElement() instanceof SearchFragment)) {
							SearchFragment fragment = SearchFragment.newInstance();
							showFragment(fragment, 12, false);
							setSearchMode(true);
							setSearchListener(fragment);
						}
					}
				} else {
					// already searching: go back towards the search page instead of opening a new one
					if (fragmentStack != null && fragmentStack.size() > 0) {
						// A stock screen directly above search needs one back press. A stock
						// screen above another stock needs two. A trade screen with search three
						// entries deep needs two. Other layouts do nothing.
						Fragment lastElement = fragmentStack.lastElement();
						if (lastElement instanceof StockFragment) {
							Fragment previousElement = fragmentStack.get(fragmentStack.size() - 2);
							if (previousElement instanceof SearchFragment)
							{
								onBackPressed();
							}
							else if (previousElement instanceof StockFragment)
							{
								for (int i = 0; i < 2; i++)
								{
									onBackPressed();
								}
							}
						} else if (lastElement instanceof TradeFragment) {
							Fragment thirdElement = fragmentStack.get(fragmentStack.size() - 3);
							if (thirdElement instanceof SearchFragment)
							{
								for (int i = 0; i < 2; i++)
								{
									onBackPressed();
								}
							}
						}
					}
				}
				break;

			// Empties the text and hides any results, then shows the keyboard again. The pending
			// clearRunnable is dropped so it cannot act on the text that was just cleared.
			case R.id.btnClear:
				searchText.setText("");
				if (fragmentStack != null && fragmentStack.size() > 0) {
					if (fragmentStack.lastElement() instanceof SearchFragment) {
						((SearchFragment) fragmentStack.lastElement()).hideResults();
						if (searchText.isFocusable()) {
							AndroidUtils.showKeyboard(this);
							if (handler != null)
							{
								handler.removeCallbacks(clearRunnable);
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * A tap within 1000 ms of the last accepted tap is ignored. For example, taps at 5000 and 5600
	 * ms elapsed give one toggle, and a third tap at 6100 ms is accepted. isBackgrounded tracks
	 * whether the grid menu is open: closing goes through resetSearchState, and opening adds
	 * gridMenuFragment to menu_frame.
	 */
	@Override
	public final void onFloatingMenuSelected()
	{
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
		{
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		if (isBackgrounded)
		{
			isBackgrounded = false;
			resetSearchState();
		}
		else
		{
			isBackgrounded = true;

			try
			{
				// The menu is built on first use, because gridMenuFragment is null until
				// initManagers runs.
				if (gridMenuFragment == null)
				{
					initManagers();
				}
				if (!gridMenuFragment.isAdded())
				{
					isBackgrounded = true;
					setFloatingMenuVisible(false);
					try
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null)
						{
							// getCurrentFocus can be null. The resulting exception is caught by
							// the inner catch, and the menu still opens.
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The menu is added only if it is not already attached, which avoids adding
					// the same fragment twice.
					FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
					localFragmentTransaction.add(R.id.menu_frame, gridMenuFragment);
					localFragmentTransaction.show(gridMenuFragment);
					localFragmentTransaction.commitAllowingStateLoss();
				}
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
	}

	/**
	 * Closes the grid menu. The floating menu button comes back unless search is on top, and
	 * hiding the menu fragment is posted to HideFragmentTask when the fragment is attached.
	 */
	public final void resetSearchState()
	{
		try
		{
			isBackgrounded = false;
			if (fragmentStack != null)
			{
				if (fragmentStack.size() > 0)
				{
					if (!(fragmentStack.lastElement() instanceof SearchFragment))
					{
						setFloatingMenuVisible(true);
					}
				}
			}
			if (gridMenuFragment == null) {
				return;
			}
			if (gridMenuFragment.isAdded())
			{
				Handler localHandler = new Handler();
				localHandler.post(new HideFragmentTask(this));
			}
		}
		catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * With isLogin set, only the tagged login fragment is removed, and only while it is added and
	 * visible; the stack is left untouched. Otherwise the top is removed and popped, but only if
	 * it is added. In both cases the new top is then shown in a second transaction and the toolbar
	 * is updated. After login, this is what reveals the screen that was under the login fragment.
	 */
	private void popFragment(boolean isLogin)
	{
		try
		{
			if (isFinishing()) {
				return;
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			if (isLogin)
			{
				LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginTag");
				if (loginFragment != null && loginFragment.isAdded() && loginFragment.isVisible()) {
					ft.hide(loginFragment);
					ft.remove(loginFragment);
					ft.commitAllowingStateLoss();
				}
			}

			else if (fragmentStack != null && fragmentStack.size() > 0)
			{
				Fragment fragment = fragmentStack.lastElement();
				// A top fragment that is not added stays on the stack, so a failed pop leaves the
				// same screen on top.
				if (fragment != null && fragment.isAdded()) {

					if (fragment.isVisible())
					{
						ft.hide(fragment);
					}
					ft.remove(fragment);
					ft.commitAllowingStateLoss();
					fragmentStack.pop();
				}
			}

			if (fragmentStack != null && fragmentStack.size() > 0)
			{
				Fragment fragment = fragmentStack.lastElement();
				if (fragment != null && fragment.isAdded())
				{
					ft = getSupportFragmentManager().beginTransaction();
					ft.show(fragment);
					ft.commitAllowingStateLoss();
				}
			}
			updateTitleForFragment();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Position -1 (login) and 12 (search) add on top of the current screen. Every other position
	 * clears the stack first. For example, navigateToTab(3) on [Dashboard, Stock] empties the
	 * stack and leaves [MarketSummary], while search on [Dashboard] hides the dashboard and leaves
	 * [Dashboard, Search]. Only non-login fragments are pushed.
	 */
	public final void showFragment(Fragment fragment, int position, boolean isLogin)
	{
		try
		{
			if (isFinishing()) {
				return;
			}
			if ((fragmentStack != null) && (fragmentStack.size() > 0))
			{
				if ((position != -1) && (position != 12))
				{
					clearFragmentStack();
				}
				// After a clear, the stack is empty, so nothing is hidden.
				if (fragmentStack.size() > 0)
				{
					Fragment currentFragment = fragmentStack.lastElement();
					if (currentFragment != null)
					{
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.hide(currentFragment);
						fragmentTransaction.commitAllowingStateLoss();
					}
				}
			}

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (isLogin)
			{
				// A reused login fragment that is already attached is only shown again, never
				// added twice under "LoginTag".
				if (!fragment.isAdded())
				{
					fragmentTransaction.add(R.id.login_frame, fragment, "LoginTag");
				}
			}
			else
			{
				fragmentTransaction.add(R.id.main_frame, fragment);
			}
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();

			// The login fragment stays off the stack, so back handling and updateTitleForFragment
			// never treat it as a screen.
			if (!isLogin)
			{
				fragmentStack.push(fragment);
				updateTitleForFragment();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks the top fragment to reload (except settings) and updates the elapsed-time display
	 * through runOnUiThread. When the interval equals minute5, which is the value refreshThread
	 * uses, it also requests a new socket session. Nothing happens on an empty stack.
	 */
	@Override
	public final void onRefresh(String interval)
	{
		if (fragmentStack != null && fragmentStack.size() > 0)
		{
			Fragment fragment = fragmentStack.lastElement();
			if (!(fragment instanceof SettingsFragment))
			{
				((BaseFragment)fragment).onPositionChanged(2);
			}
			runOnUiThread(new ElapsedTimeRunnable(this));
			if (interval.equals(getString(R.string.minute5)))
			{
				requestSocketSession();
			}
		}
	}

	/**
	 * Reuses the tagged login fragment if one exists; otherwise it creates one with the wiped
	 * flag, which resetSession passes as "YES" and onResume as "NO". presenter is set to this
	 * activity. The fragment is shown with position -1, so the stack is kept underneath. The
	 * floating menu, toolbar and header are hidden, and the status bar takes the login color.
	 */
	final void showLogin(String wiped)
	{
		if (loadingLayout != null)
		{
			loadingLayout.setVisibility(View.GONE);
		}
		selectedAccountIndex = 0;
		LoginFragment fragment = null;
		Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("LoginTag");
		if (loginFragment == null)
		{
			fragment = LoginFragment.newInstance(wiped);
		}
		else
		{
			fragment = (LoginFragment) loginFragment;
		}
		fragment.presenter = this;
		showFragment(fragment, -1, true);
		setFloatingMenuVisible(false);
		setStatusBarColor2(true);
		if ((toolbar != null) && (toolbar.getVisibility() == View.VISIBLE))
		{
			toolbar.setVisibility(View.GONE);
		}
		if ((headerTab != null) && (headerTab.getVisibility() == View.VISIBLE))
		{
			headerTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Only on API 21 and above. Older versions keep the theme's status bar color.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setStatusBarColor2(boolean isLogin)
	{
		if (Build.VERSION.SDK_INT >= 21)
		{
			if (isLogin)
			{
				getWindow().setStatusBarColor(AndroidUtils.getColor2(this, R.color.login_bg_1));
			}
			else
			{
				getWindow().setStatusBarColor(AndroidUtils.resolveAttrData(this, R.attr.header_bar_color));
			}
		}
	}

	public final void setHeaderTitle(String title)
	{
		titleView.setText(title);
	}

	/**
	 * Packs the tag as "type" and the text as "message" into a Message for messageHandler, so
	 * ServerMessageHandler handles it on the UI thread. Events that arrive while the activity is
	 * finishing are dropped.
	 */
	@Override
	public final void onKeyValue(String tag, String message)
	{
		if (isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", tag);
		bundle.putString("message", message);
		Message msg = new Message();
		msg.setData(bundle);
		if (messageHandler != null)
		{
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Same hand-off as onKeyValue, with the record carried in msg.obj and no "message" key.
	 */
	@Override
	public final void onItemEvent(String tag, DataRecord dataRecord)
	{
		if (isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", tag);
		Message msg = new Message();
		msg.obj = dataRecord;
		msg.setData(bundle);
		if (messageHandler != null)
		{
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Carries both the record in msg.obj and the raw text under "message".
	 */
	@Override
	public final void onItemEventWithTag(String tag, DataRecord dataRecord, String message)
	{
		if (isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", tag);
		bundle.putString("message", message);
		Message msg = new Message();
		msg.obj = dataRecord;
		msg.setData(bundle);
		if (messageHandler != null)
		{
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles socket frames and needs streamManager and its callback, which onResume sets and
	 * onPause clears. The parsed frame holds a list under "JSONARRAY". Each entry is dispatched by
	 * its "mt" string: some types store "data" in a streamManager slot, some forward it through
	 * the callback, and unknown types are ignored. ItemCatalog.label is static and is set before
	 * each callback that reads it.
	 */
	@Override
	public final void onMessage(Object o, String rawMessage)
	{
		if ((streamManager != null) && (streamManager.callback != null) && (
				(o instanceof DataRecord)))
		{
			DataRecord dr = (DataRecord)o;
			if (dr.get("JSONARRAY") != null)
			{
				ArrayList<DataRecord> message = (ArrayList<DataRecord>)dr.get("JSONARRAY");
				if (message != null)
				{
					for (DataRecord map : message)
					{
						if (map.get("mt") != null)
						{
							if (map.get("mt").equals("LR"))
							{
								streamManager.secondary = (DataRecord)map.get("data");
							}
							else if (map.get("mt").equals("SH"))
							{
								streamManager.primary = (DataRecord)map.get("data");
							}
							else if (map.get("mt").equals("SL"))
							{
								// "SL" records are appended one after another, and the list is
								// created on first use.
								if (streamManager.allItems == null) {
									streamManager.allItems = new ArrayList();
								}
								streamManager.allItems.add((DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("II"))
							{
								ItemCatalog.label = "II";
								if (streamManager.items == null)
								{
									streamManager.items = new ArrayList();
								}
								DataRecord indexRecord = (DataRecord)map.get("data");
								// This is an upsert keyed on streamManager.indexOf. A result of -1
								// appends the record; a result such as 2 replaces items[2]. Either
								// way, every "II" record is then forwarded.
								int indexNo = streamManager.indexOf(indexRecord);
								if (indexNo == -1)
								{
									streamManager.items.add(indexRecord);
								}
								else
								{
									streamManager.items.set(indexNo, indexRecord);
								}
								streamManager.callback.onItemEvent(ItemCatalog.label, indexRecord);
							}
							else if (map.get("mt").equals("LT"))
							{
								ItemCatalog.label = "LT";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("MS"))
							{
								streamManager.quaternary = (DataRecord)map.get("data");
								// While resumed, the callback is this activity, so this runs
								// onRefresh() below, which acknowledges the frame, before the "MS"
								// event is forwarded.
								streamManager.callback.onRefresh();
								streamManager.callback.onItemEvent("MS", streamManager.quaternary);
							}
							else if (map.get("mt").equals("MA"))
							{
								streamManager.tertiary = (DataRecord)map.get("data");
							}
							else if (map.get("mt").equals("VS"))
							{
								ItemCatalog.label = "VS";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("2F"))
							{
								ItemCatalog.label = "2F";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("SU"))
							{
								ItemCatalog.label = "SU";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("MD"))
							{
								ItemCatalog.label = "MD";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("TS"))
							{
								ItemCatalog.label = "TS";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("ST"))
							{
								ItemCatalog.label = "ST";
								try
								{
									// The raw text is parsed again so the callback also gets the
									// JSON string of the first element whose mt is "ST". The catch
									// skips the event if the raw text does not parse.
									JSONArray jsonArray = new JSONArray(rawMessage);
									for (int i = 0; i < jsonArray.length(); i++)
									{
										JSONObject object = jsonArray.getJSONObject(i);
										if (object.getString("mt").equals("ST"))
										{
											streamManager.callback.onItemEventWithTag(ItemCatalog.label, (DataRecord)map.get("data"), object.toString());
											break;
										}
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							else if (map.get("mt").equals("SG"))
							{
								ItemCatalog.label = "SG";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("GX"))
							{
								ItemCatalog.label = "GX";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("SC"))
							{
								ItemCatalog.label = "SC";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("FJ"))
							{
								ItemCatalog.label = "FJ";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("SM"))
							{
								ItemCatalog.label = "SM";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("TG"))
							{
								ItemCatalog.label = "TG";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("ID"))
							{
								ItemCatalog.label = "ID";
								// "ID" forwards the whole raw message rather than one record.
								streamManager.callback.onKeyValue(ItemCatalog.label, rawMessage);
							}
							else if (map.get("mt").equals("CL"))
							{
								ItemCatalog.label = "CL";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
							else if (map.get("mt").equals("CS"))
							{
								ItemCatalog.label = "CS";
								streamManager.callback.onItemEvent(ItemCatalog.label, (DataRecord)map.get("data"));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Restarts the SessionManager timer and then sends an "AC" frame over the socket. debugEnabled
	 * is true only while stop() runs.
	 */
	@Override
	public final void onRefresh()
	{
		Logger.info("WebSocket Acknowledgement", "AC Sent");
		ApiSettings.debugEnabled = true;
		SessionManager manager = SessionManager.getInstance(this);
		manager.stop();
		ApiSettings.debugEnabled = false;
		// The new timer replaces the one that stop() ended, so the session countdown starts over
		// with each acknowledged frame.
		manager.timer = new SessionTimer(manager).start();
		SocketManager.getInstance(MainActivity.this).send("{\"data\":\"x\",\"mt\":\"AC\"}");
	}

	/**
	 * Applies the menu-style preference. The classic style hides the floating menu and shows the
	 * toolbar menu icon; any other style does the opposite. The final call makes the floating
	 * button match.
	 */
	@Override
	public final void refresh()
	{
		if (prefs == null)
		{
			prefs = AppPreferences.getInstance(MainActivity.this);
		}
		boolean isStatusActive;
		if (prefs.getMenuStyle().equals(this.getString(R.string.classic_opt)))
		{
			hideFloatingMenu();
			isStatusActive = false;
			updateFloatingMenu(false);
			menuIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			isStatusActive = true;
			updateFloatingMenu(true);
			showFloatingMenu();
			menuIcon.setVisibility(View.GONE);
		}
		setFloatingMenuVisible(isStatusActive);
	}

	/**
	 * The order matters. The login fragment is removed before refresh() and loadAccounts, which
	 * touch the toolbar views. loginRequired must be false before startRefreshing, which checks
	 * it.
	 */
	public final void onLoginSuccess()
	{
		networkDown = false;
		if (loadingLayout != null)
		{
			loadingLayout.setVisibility(View.VISIBLE);
		}
		initManagers();
		// popFragment(true) also shows the top of the stack again, so the screen from before the
		// login returns.
		popFragment(true);
		refresh();
		setStatusBarColor2(false);
		loadAccounts();
		loginRequired = false;
		if (toolbar != null)
		{
			toolbar.setVisibility(View.VISIBLE);
		}
		startRefreshing();
	}

	/**
	 * The flag only holds until the next onResume, which clears it.
	 */
	@Override
	public final void reset()
	{
		leavingApp = true;
	}

	/**
	 * Does nothing while login is required. The thread is created on the first call and resumed
	 * after that.
	 */
	private void startRefreshing() {
		if (!loginRequired) {
			if (refreshThread == null) {
				refreshThread = new AutoRefreshThread(MainActivity.this, this);
				refreshThread.interval = getString(R.string.minute5);
				refreshThread.start();
			} else {
				refreshThread.resumeThread();
			}
		}
	}

	/**
	 * Requests a socket session id only while in the foreground and signed in, and only when no
	 * earlier request is still pending. onResume also calls this.
	 */
	@Override
	public final void onTimeout() {
		if (!inBackground && !loginRequired && !accountRequested) {
			accountRequested = true;
			requestSocketSession();
		}
	}

	/**
	 * Reconnection goes through syncDefaultAccount, which opens the socket with the stored session
	 * id.
	 */
	@Override
	public final void reconnect()
	{
		syncDefaultAccount();
	}

	/**
	 * The socket session request has answered, one way or another, so onTimeout may ask again.
	 */
	final void clearProgressState()
	{
		accountRequested = false;
	}

	/**
	 * Marks the network as down, so the no-network notice is shown once until onResume finds it
	 * back.
	 */
	final void onConnectionLost()
	{
		networkDown = true;
	}

	/**
	 * ApiResponseHandler gets the reply. Through clearProgressState, it is what allows the next
	 * onTimeout to send another request.
	 */
	private void requestSocketSession()
	{
		TradingApi api = new TradingApi(this, 1);
		api.callback = new ApiResponseHandler(MainActivity.this);
		api.enqueue(api.apiService.requestSocketSessionId());
	}

	/**
	 * Any running clock is replaced. ClockTask first runs after 1000 ms and then every 1000 ms, on
	 * the Timer's own background thread rather than the UI thread.
	 */
	final void startTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new ClockTask(this), 1000L, 1000L);
	}

	/**
	 * Sets the title, search icon, refresh icon and header tabs from the type of the top fragment.
	 * The first matching instanceof branch wins. Some branches leave the title unchanged, and a
	 * type with no branch leaves the toolbar as it was.
	 */
	private void updateTitleForFragment()
	{
		if (prefs == null) {
			prefs = AppPreferences.getInstance(this);
		}
		if (fragmentStack != null)
		{
			if (fragmentStack.size() <= 0)
			{
				return;
			}

			Fragment topFragment = fragmentStack.lastElement();
			if ((topFragment instanceof IndicesListingFragment)) {
				titleView.setText(getString(R.string.indices));
				searchIcon.setVisibility(View.VISIBLE);
				// Only the exact streaming value hides the refresh icon, so streaming_off still
				// shows it on these data screens.
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);
				} else {
					setRefreshVisible(false);
				}

				// Header tabs appear only for the dashboard, trade, order status and portfolio
				// screens.
				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof DashboardFragment)) {
				titleView.setText(getString(R.string.dashboard));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);

				} else {
					setRefreshVisible(false);

				}

				setHeaderTabsVisible(true);
			} else if ((topFragment instanceof IndicesFragment)) {
				titleView.setText(getString(R.string.indices));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);

				} else {
					setRefreshVisible(false);
				}

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof TopListFragment)) {

				titleView.setText(getString(R.string.toplists));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);

				} else {
					setRefreshVisible(false);
				}

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof MarketSummaryFragment)) {
				titleView.setText(getString(R.string.market_summary));
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof MarketSummaryListingFragment)) {
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof MktSummaryDetailFragment)) {
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof SettingsFragment)) {
				titleView.setText(getString(R.string.settings));
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof StockFragment)) {
				titleView.setText(getString(R.string.stock));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);

				} else {
					setRefreshVisible(false);
				}

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof NewsFragment)) {
				titleView.setText(getString(R.string.news));
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);
				setHeaderTabsVisible(false);
			} else if (topFragment instanceof NewsDetailFragment) {
				titleView.setText(getString(R.string.news));
				searchIcon.setVisibility(View.INVISIBLE);
				setRefreshVisible(false);
				setHeaderTabsVisible(false);
			} else if (topFragment instanceof TradingIdeaDetailFragment) {
				titleView.setText(getString(R.string.trading_idea));
				searchIcon.setVisibility(View.INVISIBLE);
				setRefreshVisible(false);
				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof FavoriteFragment)) {
				titleView.setText(getString(R.string.favorites));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);
				} else {
					setRefreshVisible(false);
				}

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof TradeFragment)) {
				titleView.setText(getString(R.string.trade));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);
				} else {
					setRefreshVisible(false);
				}

				setHeaderTabsVisible(true);
			} else if ((topFragment instanceof OrderPreviewFragment)) {
				titleView.setText(getString(R.string.order_preview));
				setRefreshVisible(false);
				searchIcon.setVisibility(View.INVISIBLE);

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof OrderStatusFragment)) {
				titleView.setText(getString(R.string.order_status));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);

				} else {
					setRefreshVisible(false);

				}
				setHeaderTabsVisible(true);
			} else if ((topFragment instanceof AccSummaryFragment)) {
				titleView.setText(getString(R.string.account_summary));
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);
				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof PortfoliosFragment)) {
				titleView.setText(getString(R.string.portfolio));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);

				} else {
					setRefreshVisible(false);

				}
				setHeaderTabsVisible(true);
			} else if ((topFragment instanceof PortfoliosDetailFragment)) {
				titleView.setText(getString(R.string.portfolio));
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);
				} else {
					setRefreshVisible(false);
				}

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof OrderStatusListingFragment)) {
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);
				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof SearchFragment)) {
				searchIcon.setVisibility(View.VISIBLE);
				setHeaderTabsVisible(false);
				setRefreshVisible(false);
			} else if ((topFragment instanceof OrderStatusDetailFragment)) {
				searchIcon.setVisibility(View.VISIBLE);
				if (!prefs.getIntervals().equals(getString(R.string.streaming))) {
					setRefreshVisible(true);
				} else {
					setRefreshVisible(false);
				}

				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof AboutUsFragment)) {
				searchIcon.setVisibility(View.VISIBLE);
				setRefreshVisible(false);
				setHeaderTabsVisible(false);
			} else if ((topFragment instanceof StockVolumeFragment)) {
				titleView.setText(getString(R.string.stock_volume));
				searchIcon.setVisibility(View.INVISIBLE);
				setRefreshVisible(false);
				setHeaderTabsVisible(false);
			}
		}

	}

	/**
	 * The account tab shows only when headers are visible and an account is selected. The
	 * exchanges tab is always hidden. The click listener is attached again each time the headers
	 * become visible.
	 */
	private void setHeaderTabsVisible(boolean visible)
	{
		if (visible)
		{
			headerTab.setVisibility(View.VISIBLE);
			if (getSelectedAccount() != null)
			{
				accountTab.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			accountTab.setVisibility(View.GONE);
		}

		exchangesTab.setVisibility(View.GONE);
		if (!visible)
		{
			headerTab.setVisibility(View.GONE);
		}

		if (visible)
		{
			accountTab.setOnClickListener(new ShowDialogClickListener(this));
		}
	}



	/**
	 * A null message becomes the session_expired text. The session is always reset afterward.
	 */
	public final void showToast(String message)
	{
		Toast.makeText(this, message == null ? getString(R.string.session_expired) : message, Toast.LENGTH_SHORT).show();
		resetSession();
	}

	public final void showSessionEndNotice(String message)
	{
		// A failure while building or showing the dialog is printed and swallowed, so the caller
		// continues either way.
		try
		{
			// Only one such notice is kept. The old one is dismissed before a new,
			// non-cancelable one is shown; acknowledging it resets the session.
			if ((sessionEndNotice != null) && (sessionEndNotice.isShowing())) {
				sessionEndNotice.dismiss();
			}
			sessionEndNotice = new NoticeDialog2(this);
			sessionEndNotice.setCancelable(false);
			sessionEndNotice.setCanceledOnTouchOutside(false);
			sessionEndNotice.message = message;
			sessionEndNotice.callback = new SessionResetListener(this);
			sessionEndNotice.show();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Showing the refresh icon also starts its spin and moves the search icon to its left, at
	 * 25sdp square with a 5sdp margin. Hiding it stops the spin and aligns the search icon to the
	 * parent's right edge. Both branches do nothing when refreshIcon is null.
	 */
	public final void setRefreshVisible(boolean visible) {
		if (visible)
		{
			if (refreshIcon != null)
			{
				refreshIcon.startAnimation(refreshAnimation);
				refreshIcon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen._25sdp), (int)getResources().getDimension(R.dimen._25sdp));
				params.rightMargin = ((int)getResources().getDimension(R.dimen._5sdp));
				params.addRule(RelativeLayout.LEFT_OF, R.id.btnRefresh);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				searchIcon.setLayoutParams(params);
			}
		}
		else if (refreshIcon != null)
		{
			refreshIcon.clearAnimation();
			refreshIcon.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)searchIcon.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			searchIcon.setLayoutParams(params);
		}
	}

	/**
	 * Only starts or stops the spin; visibility and layout stay unchanged.
	 */
	public final void animateRefresh(boolean animate)
	{
		if (animate)
		{
			if (refreshIcon != null)
			{
				refreshIcon.startAnimation(refreshAnimation);
			}
		}
		else if (refreshIcon != null) {
			refreshIcon.clearAnimation();
		}
	}

	/**
	 * isStopping tracks whether the search bar is showing, and the guards make repeated calls with
	 * the same value no-ops. Entering search focuses the field, hides the header tabs, swaps the
	 * toolbar for the search bar and opens the keyboard. Leaving reverses each step.
	 */
	public final void setSearchMode(final boolean isSearching)
	{
		if (isSearching) {
			if (!isStopping)
			{
				isStopping = true;
				searchText.requestFocus();
				setHeaderTabsVisible(false);
				searchLayout.setVisibility(View.VISIBLE);
				toolbarLayout.setVisibility(View.GONE);
				AndroidUtils.showKeyboard(MainActivity.this);
			}
		} else {
			if (isStopping)
			{
				isStopping = false;
				searchLayout.setVisibility(View.GONE);
				toolbarLayout.setVisibility(View.VISIBLE);
				AndroidUtils.hideKeyboard(MainActivity.this, searchText);
			}
		}
	}

	/**
	 * Stock picks made in search results go to StockSelectListener.
	 */
	private void setSearchListener(SearchFragment paramSearchFragment)
	{
		paramSearchFragment.selectListener = new StockSelectListener(this);
	}

	/**
	 * Closes the grid menu, dismisses the open dialogs and pauses the minute5 thread. Then it
	 * either resets locally or calls logout(). Local teardown happens when getNetworkType returns
	 * 0, the same value for which onResume shows the no-network notice.
	 */
	public final void resetSession()
	{
		if (isBackgrounded)
		{
			resetSearchState();
		}
		if ((accountDialog != null) && (accountDialog.isShowing())) {
			accountDialog.dismiss();
		}
		if ((logoutDialog != null) && (logoutDialog.isShowing())) {
			logoutDialog.dismiss();
		}
		if ((sessionEndNotice != null) && (sessionEndNotice.isShowing())) {
			sessionEndNotice.dismiss();
		}
		if (refreshThread != null) {
			refreshThread.pause();
		}
		if (NetworkTypes.getNetworkType(this) == 0)
		{
			hideFloatingMenu();
			loginRequired = true;
			// Cleared so that the next login's initManagers builds a new grid menu.
			gridMenuFragment = null;
			if (prefs == null)
			{
				prefs = AppPreferences.getInstance(this);
			}
			// Blanks the stored session, password, user id and trade date, and drops the saved
			// login data, so nothing is restored on the next start.
			prefs.setLoginSession("");
			prefs.setPassword("");
			prefs.setUserId("");
			prefs.setNextTradeDate("");
			prefs.saveLoginData(null);
			stopStreamingSession();
			clearFragmentStack();
			showLogin("YES");

			if (timer != null)
			{
				timer.cancel();
				timer.purge();
				timer = null;
			}
			titleView.setText("");
			searchText.setText("");
			exchangeTimeView.setText("");
			searchLayout.setVisibility(View.GONE);
			toolbarLayout.setVisibility(View.VISIBLE);
			// The search bar was hidden directly here, so the flag is reset to match. Otherwise
			// setSearchMode(true) would be skipped later.
			isStopping = false;
			SessionManager manager = SessionManager.getInstance(this);
			manager.stop();

		}
		else
		{
			// With a connection, the server logout request runs instead, and the local teardown
			// above is skipped.
			logout();
		}
	}

	/**
	 * Closes the full-screen chart. It leaves fullscreen, brings back the floating menu unless the
	 * style is classic, returns to portrait and pops the chart fragment. If a stock screen is
	 * underneath, its pager goes back to page 4, the page onViewHidden checks, and its tab strip
	 * scrolls to the end after 100 ms.
	 */
	@Override
	public final void onViewResumed()
	{
		try
		{
			if (landscapeMode)
			{
				landscapeMode = false;
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				if (prefs == null)
				{
					prefs = AppPreferences.getInstance(this);
				}
				if (!prefs.getMenuStyle().equals(getString(R.string.classic_opt)))
				{
					setFloatingMenuVisible(true);
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				popFragment(false);
				if (fragmentStack != null && fragmentStack.size() > 0)
				{
					Fragment prevFragment = fragmentStack.lastElement();
					if (prevFragment instanceof StockFragment)
					{
						if (((StockFragment)prevFragment).viewPager != null)
						{
							((StockFragment)prevFragment).viewPager.setCurrentItem(4);
						}
						if (((StockFragment)prevFragment).tabStrip != null)
						{
							((StockFragment)prevFragment).tabStrip.postDelayed(new ScrollToEndTask((StockFragment)prevFragment), 100L);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the landscape full-screen chart for the stock or index screen on top, unless landscape
	 * mode is already active or the grid menu is open. A stock also needs page 4 selected and a
	 * stock code. ChartInfo is filled from the text of the views on screen. The chart is added to
	 * login_frame but is pushed on fragmentStack, so popFragment removes it.
	 */
	@Override
	public final void onViewHidden()
	{
		try
		{
			if (fragmentStack != null && fragmentStack.size() > 0)
			{
				Fragment currentFragment = fragmentStack.lastElement();
				if (currentFragment instanceof StockFragment)
				{
					StockFragment sf = (StockFragment)currentFragment;
					if ((sf.getCurrentTab() == 4) && (!this.isBackgrounded) && (sf.stockInfo != null ? sf.stockInfo.code : null) != null && !landscapeMode)
					{
						landscapeMode = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						ChartInfo localChartInfo = new ChartInfo();
						localChartInfo.price = sf.priceView.getText().toString();
						// When lastPrice is 0, the change and percent fields show "-" instead of
						// the view text.
						localChartInfo.change = (sf.lastPrice == 0 ? "-" : sf.priceChgView.getText().toString());
						localChartInfo.changePercent = (sf.lastPrice == 0 ? "-" : sf.priceChgPerView.getText().toString());
						localChartInfo.stockCode = sf.stockInfo.code;
						localChartInfo.stockName = sf.stockInfo.name;
						localChartInfo.feedCode = sf.stockInfo.stockIndex;
						// boardCode is parsed as an integer. Values of 700 and above give "leap",
						// 400 to 499 give "ace", and all others give "main". For example, "720"
						// gives leap, "450" gives ace, and "650" and "100" give main. Text that
						// does not parse throws NumberFormatException, which the outer catch
						// swallows.
						localChartInfo.market = (Integer.parseInt(sf.stockInfo.boardCode) >= 700) ? "leap" : ((Integer.parseInt(sf.stockInfo.boardCode) < 400) || (Integer.parseInt(sf.stockInfo.boardCode) >= 500) ? "main" : "ace");
						// suspendStatus is read as a single character code. If CodeValidator accepts
						// it, it overrides the board computed above.
						if (CodeValidator.isValidCode(String.valueOf((char)sf.suspendStatus)))
						{
							localChartInfo.market = "suspend";
						}
						localChartInfo.chartType = "CHART_STOCK";
						// onViewResumed swaps these back.
						this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						try
						{
							FullScreenChartFragment chartFragment = FullScreenChartFragment.newInstance();
							chartFragment.chartInfo = localChartInfo;
							// The stack holds at least the current fragment here, so this test
							// always passes.
							if (fragmentStack != null && fragmentStack.size() > 0)
							{
								Fragment currFragment = this.fragmentStack.lastElement();
								if (currFragment != null)
								{
									if (currFragment.isAdded())
									{
										if (currFragment.isVisible())
										{
											FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
											ft.hide(currFragment);
											ft.commitAllowingStateLoss();
										}
									}
								}
								FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
								fragmentTransaction.add(R.id.login_frame, chartFragment);
								fragmentTransaction.show(chartFragment);
								this.fragmentStack.push(chartFragment);
								fragmentTransaction.commitAllowingStateLoss();
							}
						}
						catch (Exception localException2)
						{
							localException2.printStackTrace();
						}
						if (this.prefs == null)
						{
							this.prefs = AppPreferences.getInstance(this);
						}
						if (!this.prefs.getMenuStyle().equals(this.getString(R.string.classic_opt)))
						{
							this.setFloatingMenuVisible(false);
						}
					}
				}
				else if (currentFragment instanceof IndicesFragment)
				{
					IndicesFragment indicesFragment = (IndicesFragment)currentFragment;

					// Index charts have no tab or code requirement, and fields whose views are
					// null stay unset in ChartInfo.
					if ((!this.landscapeMode) && (!this.isBackgrounded))
					{
						this.landscapeMode = true;
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						ChartInfo localChartInfo = new ChartInfo();
						if (indicesFragment.priceText != null)
						{
							localChartInfo.price = indicesFragment.priceText.getText().toString();
						}
						if (indicesFragment.changeText != null) {
							localChartInfo.change = indicesFragment.changeText.getText().toString();
						}
						if (indicesFragment.changePerText != null) {
							localChartInfo.changePercent = indicesFragment.changePerText.getText().toString();
						}
						if (indicesFragment.indexCodeText != null)
						{
							localChartInfo.stockCode = indicesFragment.indexCodeText;
						}
						if (indicesFragment.nameText != null)
						{
							localChartInfo.stockName = indicesFragment.nameText.getText().toString();
						}
						localChartInfo.chartType = "CHART_INDEX";
						this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						try
						{
							FullScreenChartFragment chartFragment = FullScreenChartFragment.newInstance();
							chartFragment.chartInfo = localChartInfo;
							if (fragmentStack != null && fragmentStack.size() > 0)
							{
								Fragment currFragment = this.fragmentStack.lastElement();
								if (currFragment != null)
								{
									if (currFragment.isAdded())
									{
										if (currFragment.isVisible())
										{
											FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
											ft.hide(currFragment);
											ft.commitAllowingStateLoss();
										}
									}
								}
								FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
								fragmentTransaction.add(R.id.login_frame, chartFragment);
								fragmentTransaction.show(chartFragment);
								this.fragmentStack.push(chartFragment);
								fragmentTransaction.commitAllowingStateLoss();
							}
						}
						catch (Exception localException2)
						{
							localException2.printStackTrace();
						}
						if (this.prefs == null)
						{
							this.prefs = AppPreferences.getInstance(this);
						}
						if (!this.prefs.getMenuStyle().equals(this.getString(R.string.classic_opt)))
						{
							this.setFloatingMenuVisible(false);
						}
					}
				}
			}
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
	}

	/**
	 * prefs is read without the null check used elsewhere, so it must already be set when
	 * super.onCreate returns. Listeners are attached later in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		networkDown = false;
		updateBadgeCount(this);
		if (MyFirebaseMessagingService.notificationCount > 0)
		{
			MyFirebaseMessagingService.notificationCount = 0;
		}
		// The rotation repeats without end until clearAnimation is called on the icon.
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
		refreshAnimation.setRepeatCount(Animation.INFINITE);
		titleView = (TextView) findViewById(R.id.title);
		toolbar = (RelativeLayout) findViewById(R.id.toolbar);
		exchangeTimeView = (TextView) findViewById(R.id.exchange_time);
		menuIcon = (ImageView) findViewById(R.id.iconMenu);
		refreshIcon = (ImageView) findViewById(R.id.btnRefresh);
		searchIcon = (ImageView) findViewById(R.id.btnSearch);
		cancelSearchIcon = (ImageView) findViewById(R.id.btnCancelSearch);
		toolbarLayout = (RelativeLayout) findViewById(R.id.toolbarLayout);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		searchText = (EditText) findViewById(R.id.txt_search);
		searchText.setTypeface(AndroidUtils.loadTypeface(this, "font/Roboto-Medium.ttf"));
		accountNameView = (TextView) findViewById(R.id.header_account_txt);
		clearButton = (TextView) findViewById(R.id.btnClear);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		if (prefs.getIntervals().equals(getString(R.string.streaming)))
		{
			streamingOn = true;
			setRefreshVisible(false);
		}
		else
		{
			streamingOn = false;
			setRefreshVisible(true);
		}
		headerTab = (RelativeLayout) findViewById(R.id.header_tab);
		exchangesTab = (RelativeLayout) findViewById(R.id.header_exchanges_tab);
		accountTab = (RelativeLayout) findViewById(R.id.header_account_tab);
	}

	/**
	 * Tears everything down and forces a fresh login on the next start. Dialogs, animation,
	 * socket, threads, clock, receiver and session timer are all stopped. The stored login fields
	 * are blanked, and prefs, the grid menu and sensorController are dropped.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Static, so a new instance also starts on the login path.
		loginRequired = true;
		if ((accountDialog != null) && (accountDialog.isShowing()))
		{
			accountDialog.dismiss();
		}
		if ((logoutDialog != null) && (logoutDialog.isShowing()))
		{
			logoutDialog.dismiss();
		}
		if ((sessionEndNotice != null) && (sessionEndNotice.isShowing()))
		{
			sessionEndNotice.dismiss();
		}
		if (refreshAnimation != null)
		{
			refreshAnimation.cancel();
		}
		stopStreamingSession();
		if (streamThread != null)
		{
			streamThread.pause();
		}
		if (refreshThread != null)
		{
			refreshThread.pause();
		}
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (networkReceiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
		}
		SessionManager.getInstance(this).stop();
		if (prefs == null) {
			prefs = AppPreferences.getInstance(this);
		}
		prefs.setLoginSession("");
		prefs.setPassword("");
		prefs.setUserId("");
		prefs.setNextTradeDate("");
		prefs.saveLoginData(null);
		prefs = null;
		gridMenuFragment = null;
		sensorController = null;
		if (handler != null)
		{
			handler.removeCallbacks(clearRunnable);
		}
	}

	/**
	 * Everything that onResume attaches is detached here: the receiver, the catalog callback and
	 * the socket listener. Both threads pause, and the clock, session timer and socket stop.
	 * inBackground blocks onTimeout until onResume runs.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		VolleyApplication.stopLoading();
		inBackground = true;
		if (isBackgrounded)
		{
			resetSearchState();
			setFloatingMenuVisible(true);
		}

		if (networkReceiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
		}
		// Nulling the callback and the field makes onMessage ignore any frame that arrives while
		// paused.
		if (streamManager != null)
		{
			streamManager.callback = null;
			streamManager = null;
		}
		SocketManager.getInstance(MainActivity.this).messageListener = null;
		if (streamThread != null)
		{
			streamThread.pause();
		}
		if (refreshThread != null)
		{
			refreshThread.pause();
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		SessionManager.getInstance(this).stop();
		stopStreamingSession();

		// The top fragment is told to reload. SettingsFragment is skipped because it is not
		// treated as a BaseFragment.
		if (fragmentStack != null && fragmentStack.size() > 0)
		{
			Fragment currFragment = fragmentStack.lastElement();
			if(!(currFragment instanceof SettingsFragment))
			{
				((BaseFragment) currFragment).onReload();
			}
		}
		if (handler != null)
		{
			handler.removeCallbacks(clearRunnable);
		}
	}

	/**
	 * Restores everything that onPause detached, starts the threads, which do nothing while login
	 * is required, and restores the orientation. It then chooses a screen from network and login
	 * state: the no-network notice, a socket session request, the login screen, or logout().
	 */
	@Override
	protected void onResume() {
		super.onResume();
		VolleyApplication.startLoading();
		updateBadgeCount(this);
		if (MyFirebaseMessagingService.notificationCount > 0)
		{
			MyFirebaseMessagingService.notificationCount = 0;
		}
		if (fragmentStack == null)
		{
			fragmentStack = new Stack();
		}
		if (streamManager == null)
		{
			streamManager = ItemCatalog.getInstance(this);
		}
		// The catalog and socket listeners are set again on every resume because onPause cleared
		// them.
		SocketManager.getInstance(this).openListener = new UiThreadCallback(this);
		SocketManager.getInstance(MainActivity.this).messageListener = this;
		// These search listeners are attached again on every resume.
		searchText.setOnTouchListener(new SearchTouchListener(this));
		searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchText.addTextChangedListener(new SearchTextWatcher(this));
		menuIcon.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		cancelSearchIcon.setOnClickListener(this);
		refreshIcon.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		leavingApp = false;
		inBackground = false;
		startStreaming();
		startRefreshing();
		if (this.networkReceiver != null)
		{
			LocalBroadcastManager.getInstance(this).registerReceiver(this.networkReceiver, new IntentFilter("network_event"));
		}
		if (streamManager == null) {
			streamManager = ItemCatalog.getInstance(this);
		}
		streamManager.callback = this;
		SocketManager.getInstance(MainActivity.this).messageListener = this;
		if (landscapeMode)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// No network while login is required shows the notice and the login screen. When signed
		// in, the notice is shown only once, because networkDown records that it is up.
		if (NetworkTypes.getNetworkType(this) == 0)
		{
			if (loginRequired)
			{
				this.showSessionEndNotice(this.getString(R.string.no_network));
				this.showLogin("NO");
			}
			else
			{
				if (!networkDown)
				{
					networkDown = true;
					this.showSessionEndNotice(this.getString(R.string.no_network));
				}
			}
		}
		else
		{
			// The network is back, so the notice shown while it was down is dismissed.
			if (networkDown)
			{
				networkDown = false;
				// networkDown is set only together with showSessionEndNotice, so the dialog exists
				// here.
				sessionEndNotice.dismiss();
			}
			if (!loginRequired)
			{
				if (LoginHtmlParser.getInstance(this).getLoginData() != null)
				{
					if (fragmentStack != null && fragmentStack.size() > 0)
					{
						// Signed in with a restored stack, the socket session is requested again.
						// Signed in with an empty stack, there is nothing to restore, so login is
						// shown and the method returns before initManagers.
						onTimeout();
					}
					else {
						showLogin("NO");
						return;
					}
					initManagers();
				}
				else
				{
					// Login is no longer required, but the parsed login data is gone, so the
					// server session is ended.
					logout();
				}
			}
			else
			{
				// A login fragment that is already present is left in place, and only the floating
				// menu is hidden.
				if (getSupportFragmentManager().findFragmentByTag("LoginTag") == null)
				{
					showLogin("NO");
				}
				else
				{
					setFloatingMenuVisible(false);
				}
			}
		}
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
	}

	/**
	 * Starts or resumes streamThread, but only when signed in and the interval preference is
	 * neither streaming nor streaming_off. The clock timer is not started here.
	 */
	final void startStreaming()
	{
		if (prefs == null)
		{
			prefs = AppPreferences.getInstance(this);
		}

		if (!loginRequired)
		{
			if (!prefs.getIntervals().equals(getString(R.string.streaming)))
			{
				if (!prefs.getIntervals().equals(getString(R.string.streaming_off)))
				{
					if (streamThread == null)
					{
						streamingActive = true;
						streamThread = new AutoRefreshThread(this, this);
						streamThread.interval = prefs.getIntervals();
						streamThread.start();
						return;
					}
					streamThread.resumeThread();
				}
			}
		}
	}

	/**
	 * The socket is closed only when it reports being connected.
	 */
	final void stopStreamingSession()
	{
		if (SocketManager.getInstance(MainActivity.this).connected)
		{
			SocketManager.getInstance(MainActivity.this).close();
		}
	}

	/**
	 * Opens the socket with the stored session id when it is not connected. Missing login data, a
	 * null id or an empty id shows the session_expired toast and resets the session. An open
	 * socket is left as it is.
	 */
	final void syncDefaultAccount()
	{
		if (!SocketManager.getInstance(MainActivity.this).connected)
		{
			if ((LoginHtmlParser.getInstance(MainActivity.this).getLoginData() == null) || (LoginHtmlParser.getInstance(MainActivity.this).getLoginData().sessionId == null) || (LoginHtmlParser.getInstance(MainActivity.this).getLoginData().sessionId.length() <= 0))
			{
				showToast(null);
			}
			else
			{
				SocketManager.getInstance(MainActivity.this).connect(LoginHtmlParser.getInstance(MainActivity.this).getLoginData().sessionId);
				return;
			}
		}
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();

		// leaving the app from the login screen closes it
		if (((this.fragmentStack == null) || (this.fragmentStack.size() == 0)) && (!this.leavingApp))
		{
			// Applies only when nothing is on the main stack and reset() has not set leavingApp.
			Fragment localFragment = this.getSupportFragmentManager().findFragmentByTag("LoginTag");
			if ((localFragment != null) && (localFragment.isAdded()))
			{
				this.finish();
				System.exit(0);
			}
		}
	}

	/**
	 * Uses the same formatting and marker upper-casing as the refresh button, but reads
	 * displayTime instead of serverTime.
	 */
	final void updateTimeLabel() {
		SimpleDateFormat[] sdfs = new SimpleDateFormat[] { new SimpleDateFormat("dd/MM/yyyy, hh:mm a") };
		String[] formats = new String[] { sdfs[0].format(displayTime) };
		String dateStr = formats[0].substring(0, formats[0].length() - 4);
		String timeStr = formats[0].substring(formats[0].length() - 4, formats[0].length());
		String date = dateStr + timeStr.toUpperCase();
		if (exchangeTimeView != null) {
			exchangeTimeView.setText(date);
		}
	}
}
