/*
 * Shows the user's favourite stock groups as pager tabs and asks the shared socket for quotes of
 * the group on screen. fetchGroups loads the group list through TradingApi with a
 * FavoriteResponseHandler that gets this fragment and a mode, and showGroups takes a mode such as
 * requestSelectLast or requestUserSwitch to pick the tab. It then builds or refreshes the adapter
 * and tab strip and requests the current page. Swipes flow through onPageScrolled, which flushes
 * loaded pages and tracks currentPosition, and onPageScrollStateChanged, which requests a newly
 * settled page once. loading, requestSent, suppressLoad and loadedPositions are shared between
 * these callbacks and control how often a request goes out.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.FavoriteListPagerAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.PagerSlidingTabStrip;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.GroupNameDialog;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.response.StockGroupRepository;
import com.norvatra.activities.favorites.FavoritesStore;
import com.norvatra.activities.utils.AndroidUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Hosts one ViewPager tab per favourite group and asks the socket for quotes of the group on
 * screen. loadedPositions holds the pages whose quotes were already requested. It exists only
 * between onCreateView and onDestroyView, and showGroups, onPageScrollStateChanged and
 * highlightTab use it or the views without a null check, so they must run only while the view
 * exists.
 */
public class FavoriteFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each watch group in the ViewPager.
     */
    public FavoriteListPagerAdapter pagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    /**
     * Display titles that run parallel to groups, each cut by showGroups to 20 characters plus
     * "..."; the list's size also decides whether the add button is shown.
     */
    List<String> tabTitles = new ArrayList<String>();
    /**
     * Guard that lets showGroupNameDialog open at most one dialog; clearDialogShowing resets it.
     */
    boolean dialogShowing;
    StockGroupRepository dataManager;
    List<Map<String, String>> groups;
    /**
     * Group whose "ID" and "Stocks" requestQuotes sends; it is taken from groups at
     * currentPosition or at a loaded position.
     */
    Map<String, String> currentGroup;
    GroupNameDialog editDialog;
    RelativeLayout progressBar;
    ConfirmationDialog actionDialog;
    /**
     * Pager positions whose quotes were requested since the last flush, so each page is requested
     * once per visit.
     */
    List<Integer> loadedPositions;
    String groupName;
    int scrollState = 0;
    boolean adapterUpdating;
    /**
     * Compared with each group's "ID" in showGroups to restore the selected tab after a reload.
     */
    String currentGroupId;
    /**
     * Index into groups of the settled page; in showGroups it becomes -1 only when
     * requestSelectLast meets an empty list.
     */
    int currentPosition = 0;
    /**
     * Set by requestQuotes for a mode other than 0 with non-empty "Stocks", and reset only in
     * onPageScrollStateChanged(0).
     */
    public boolean requestSent;
    /**
     * Mode values: showGroups uses requestSelectLast and requestUserSwitch to change the selected
     * tab, and onHiddenChanged passes requestOnShow to fetchGroups when the fragment is shown.
     */
    private final int requestSelectLast = 1001;
    private final int requestSilentReload = 1002;
    private final int requestUserSwitch = 1003;
    private final int requestResume = 1004;
    private final int requestVisible = 1005;
    private final int requestOnShow = 1006;
    /**
     * True while a swipe is under way or after a settled page was requested; it keeps
     * onPageScrollStateChanged from requesting until onPageScrolled settles on a different page.
     */
    private boolean loading;
    /**
     * Set by flushPending outside streaming mode so onPositionChanged sends nothing; cleared in
     * onPageScrollStateChanged(0).
     */
    private boolean suppressLoad;

    public FavoriteFragment() {
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    /**
     * Rebuilds tab titles from groups, selects the tab whose ID equals currentGroupId, refreshes
     * the adapter and strip, then requests the group: mode 1 in streaming intervals, mode 2
     * otherwise, nothing when userSession is null. Example: with three groups, mode
     * requestUserSwitch and currentPosition 4, the position becomes 2; with requestSelectLast and
     * no groups it becomes -1, so tab 0 is shown and highlighted and no request is sent.
     */
    final void showGroups(int mode) {
        tabTitles = new ArrayList<String>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                Map<String, String> group = groups.get(i);
                String title = group.get("Name");
                // A 25-character name keeps its first 20 characters and gains "...", 23 in all;
                // "Name" must be non-null.
                if (title.length() > 20) {
                    title = title.substring(0, 20) + "...";
                }
                tabTitles.add(title);
                // When no ID matches, currentPosition keeps its value from the previous call or
                // swipe.
                if (group.get("ID").equals(currentGroupId)) {
                    currentPosition = i;
                }
            }
            // jump to the last tab, or keep the position inside the list after it shrank
            if (mode == requestSelectLast || mode == requestUserSwitch && currentPosition > groups.size() - 1) {
                currentPosition = groups.size() - 1;
            }
            // The first call creates and attaches the adapter, and later calls swap its data in
            // place. adapterUpdating stays true across notifyDataSetChanged so that onPageScrolled
            // leaves currentPosition and loading alone while the pager re-lays out.
            if (pagerAdapter == null) {
                pagerAdapter = new FavoriteListPagerAdapter(getChildFragmentManager(), tabTitles, groups);
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.callback = new FavoriteEventBridge(this);
            } else {
                adapterUpdating = true;
                pagerAdapter.pageData = groups;
                pagerAdapter.titles = tabTitles;
                pagerAdapter.notifyDataSetChanged();
            }
            // At ten or more groups the add button is removed from the strip, and highlightTab
            // relies on this to tell tabs from the button.
            if (tabTitles.size() >= 10) {
                setAddButtonVisible(false);
            } else {
                setAddButtonVisible(true);
            }
            // The strip is rebound on every call so it picks up the new titles and routes page
            // events to this fragment.
            tabStrip.setAllCaps(false);
            tabStrip.setTabBackground(0);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextSize((int) getResources().getDimension(R.dimen._13sdp));
            tabStrip.setDividerWidth((int) getResources().getDimension(R.dimen._1sdp));
            if (currentPosition != -1) {
                viewPager.setCurrentItem(currentPosition);
            } else {
                viewPager.setCurrentItem(0);
            }
            if (currentPosition != -1) {
                highlightTab(currentPosition);
            } else {
                highlightTab(0);
            }
            // Marks the shown page as loaded so onPageScrollStateChanged(0) does not request it a
            // second time.
            if (currentPosition != -1 && !loadedPositions.contains(currentPosition)) {
                loadedPositions.add(Integer.valueOf(currentPosition));
            }
            adapterUpdating = false;
            if (groups.size() > 0) {
                if (currentPosition != -1) {
                    currentGroup = groups.get(currentPosition);
                } else {
                    currentGroup = groups.get(0);
                }
                if (userSession != null) {
                    if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                        requestQuotes(1);
                        return;
                    }
                    requestQuotes(2);
                }
            }
        }
    }

    /**
     * Opens a GroupNameDialog only if none is showing; mode, groupId and name are passed straight
     * to the dialog, and the soft keyboard is shown with it.
     */
    final void showGroupNameDialog(String title, int mode, String groupId, String name) {
        if (!dialogShowing) {
            dialogShowing = true;
            editDialog = new GroupNameDialog(activity, mode, groupId, name);
            editDialog.title = title;
            editDialog.listener = new FavoriteGroupListener(this);
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            editDialog.setOnDismissListener(new FavoriteDismissListener(this));
            editDialog.setOnCancelListener(new FavoriteCancelListener(this));
            editDialog.show();
        }
    }

    /**
     * Asks the server to delete a group with action "d"; the reply goes to
     * FavoriteGroupDeleteCallback, which also gets groupId. The progress bar is shown first when
     * it exists.
     */
    final void deleteGroup(String groupId, String name) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        TradingApi api = new TradingApi(activity, 1);
        api.callback = new FavoriteGroupDeleteCallback(this, groupId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "d");
        params.put("id", groupId);
        params.put("name", name);
        api.enqueue(api.apiService.requestManageFavGroup(params));
    }

    /**
     * A new FavoriteGroupSpinnerListener is passed each time the add button is shown or hidden.
     */
    private void setAddButtonVisible(boolean v) {
        tabStrip.setAddButtonToTab(v, new FavoriteGroupSpinnerListener(this));
    }

    /**
     * Same request as deleteGroup but with action "e" and the new name;
     * FavoriteGroupUpdateCallback handles the reply.
     */
    final void renameGroup(String groupId, String name) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        TradingApi api = new TradingApi(activity, 1);
        api.callback = new FavoriteGroupUpdateCallback(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "e");
        params.put("id", groupId);
        params.put("name", name);
        api.enqueue(api.apiService.requestManageFavGroup(params));
    }

    /**
     * Creates a group by name through TradingApi.createFavGroup; FavoriteGroupAddCallback handles
     * the reply.
     */
    final void addGroup(String name) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        new TradingApi(activity, 1).createFavGroup(new FavoriteGroupAddCallback(this), name);
    }

    /**
     * Walks every loaded page and makes it currentGroup. In streaming mode it sends a mode 0
     * request for each group with a non-empty "ID". Otherwise it sets suppressLoad so
     * onPositionChanged sends nothing until onPageScrollStateChanged(0) clears it. Each stored
     * position must still be a valid index into groups. The list is emptied afterwards.
     */
    private void flushPending() {
        if (loadedPositions != null) {
            for (int i = 0; i < loadedPositions.size(); i++) {
                if (groups != null && groups.size() > 0) {
                    currentGroup = groups.get(loadedPositions.get(i).intValue());
                    // markPending gets the pager's current item, which is the same index on every
                    // pass, not the loaded position.
                    if (pagerAdapter != null) pagerAdapter.markPending(viewPager.getCurrentItem());

                    if (userSession != null) {
                        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                            // In streaming mode a mode 0 request goes out only for groups with a
                            // non-empty ID, and requestQuotes still skips it while requestSent is
                            // set.
                            if (currentGroup.get("ID") != null && currentGroup.get("ID").length() > 0) {
                                requestQuotes(0);
                            }
                        } else {
                            suppressLoad = true;
                        }
                    }
                }
            }
            loadedPositions.clear();
        }

    }

    /**
     * Runs after a group is deleted: its dashboard widget entry is dropped from the favorites
     * store. Clearing loadedPositions makes every page request its quotes again when next reached.
     */
    final void saveSelectedGroup(String groupId) {
        FavoritesStore.getInstance(activity).removeFavorite(getString(R.string.type_favorite), groupId);
        if (loadedPositions != null) {
            loadedPositions.clear();
        }
    }

    /**
     * Loads the group list only while the fragment is added; mode goes to FavoriteResponseHandler
     * together with this fragment. onCreateView passes -1 and onHiddenChanged passes
     * requestOnShow.
     */
    final void fetchGroups(final int mode) {
        if (this.isAdded()) {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

            TradingApi api = new TradingApi(activity, 1);
            api.loadFavGroups(new FavoriteResponseHandler(this, mode));
        }

    }

    /**
     * Sends at most one request per group until requestSent is reset, which
     * onPageScrollStateChanged(0) does. A mode 0 request, or a group whose "Stocks" is empty,
     * never sets requestSent, yet either is still blocked once it is set. "Stocks" must be
     * non-null.
     */
    final void requestQuotes(int mode) {
        if (currentGroup != null && !requestSent) {
            // Example: mode 1 with "Stocks" equal to "" sends the request but leaves requestSent
            // false, so a later call may send again.
            if (mode != 0 && !currentGroup.get("Stocks").equals("")) {
                requestSent = true;
            }

            try {
                String quoteRequest = MessageBuilder.buildRjRequest(currentGroup.get("ID"), currentGroup.get("Stocks"), mode);
                SocketManager.getInstance(activity).send(quoteRequest);
            } catch (JSONException e1) {
                if (!SocketManager.getInstance(activity).connected) {
                    if (LoginHtmlParser.getInstance(activity).getLoginData() != null) {
                        SocketManager.getInstance(activity).connect(LoginHtmlParser.getInstance(activity).getLoginData().sessionId);
                    }
                }
                e1.printStackTrace();
            }
        }
    }

    /**
     * Lets showGroupNameDialog open a new dialog; always returns false.
     */
    final boolean clearDialogShowing() {
        dialogShowing = false;
        return false;
    }

    @Override
    public final void onPageScrollStateChanged(final int index) {
        try {
            if (index == 0) {
                if (!loadedPositions.contains(currentPosition)) {
                    if (this.isAdded()) {
                        if (!loading) {
                            // loading stays true until onPageScrolled settles on another page, so
                            // a second idle event does not request again.
                            loading = true;
                            // groups is reread from the repository, so a list changed elsewhere is
                            // used here.
                            groups = dataManager.groups;
                            if (groups != null) {
                                if (currentPosition < groups.size()) {
                                    // requestSent is reset before the group changes, so
                                    // requestQuotes can send for the new page.
                                    requestSent = false;
                                    currentGroup = groups.get(currentPosition);

                                    if (userSession != null) {
                                        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                                            if (currentGroup.get("ID") != null && currentGroup.get("ID").length() > 0) {
                                                requestQuotes(1);
                                            }
                                        } else {
                                            suppressLoad = false;
                                            requestQuotes(2);
                                        }
                                    }
                                    // The position counts as loaded even when no request went out,
                                    // as with a null userSession or an empty ID in streaming mode.
                                    loadedPositions.add(currentPosition);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public final void onPositionChanged(final int mode) {
        if (!this.isHidden() && !this.isDetached()) {
            if (!suppressLoad) {
                if (groups != null && groups.size() > 0) {
                    currentGroup = groups.get(currentPosition);
                    requestQuotes(mode);
                }
            }
        }
    }

    private boolean firstScroll = true;

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        System.out.println("position offset " + positionOffset);
        System.out.println("position OffsetPixels " + positionOffsetPixels);

        // The first callback this instance receives never flushes.
        if (!firstScroll) {
            if (currentPosition != position) {
                flushPending();
            }
        }

        firstScroll = false;

        if (!adapterUpdating) {
            // A zero pixel offset means the page has settled, so the selection is updated and
            // loading may start again. While the offset is non-zero, loading stays true so
            // onPageScrollStateChanged(0) cannot request mid-swipe.
            if (positionOffsetPixels == 0) {
                if (position != currentPosition) {
                    currentPosition = position;
                    highlightTab(currentPosition);
                    loading = false;
                }


            } else {
                loading = true;
            }
        }
    }

    @Override
    public final void onPageSelected(int newState) {
    }

    /**
     * Colours the title at position with the selected-tab attribute and every other TextView in
     * the strip's first child with the unselected one. Below ten tabs the last child is the add
     * button and is skipped; at ten or more every child is a tab. Children that are not TextViews
     * keep their colour.
     */
    public final void highlightTab(int position) {
        LinearLayout mTabsLinearLayout = (LinearLayout) tabStrip.getChildAt(0);

        for (int i = 0; i < mTabsLinearLayout.getChildCount(); ++i) {
            if (tabTitles.size() >= 10) {
                View tabView = tabStrip.getChildAt(0);
                View childView = ((LinearLayout) tabView).getChildAt(i);

                if (childView instanceof TextView) {
                    TextView tabTitleView = (TextView) childView;
                    if (i != position) {
                        tabTitleView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color));
                    } else {
                        tabTitleView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.selected_tab_color));
                    }
                }
            } else {
                // the last child is the add button, not a tab title
                if (i != mTabsLinearLayout.getChildCount() - 1) {
                    View tabView = tabStrip.getChildAt(0);
                    View childView = ((LinearLayout) tabView).getChildAt(i);

                    if (childView instanceof TextView) {
                        TextView tabTitleView = (TextView) childView;
                        if (i != position) {
                            tabTitleView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color));
                        } else {
                            tabTitleView.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.selected_tab_color));
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Each new view gets a fresh loadedPositions and fetches the groups again; the adapter
        // from a previous view was dropped in onDestroyView, so showGroups builds a new one.
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);

        this.dataManager = StockGroupRepository.getInstance();
        loadedPositions = new ArrayList<Integer>();
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        // One page on each side of the current one is kept alive.
        viewPager.setOffscreenPageLimit(1);
        progressBar = (RelativeLayout) v.findViewById(R.id.progress_bar);
        fetchGroups(-1);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (groups != null) {
            if (groups.size() > 0) {
                if (userSession != null) {
                    if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                        // requestQuotes skips this when currentGroup is null or requestSent is
                        // set.
                        requestQuotes(0);
                    }
                }
            }
        }

        if (this.pagerAdapter != null) {
            // markPending runs before the adapter is nulled, while viewPager still reports the
            // current item.
            this.pagerAdapter.markPending(viewPager.getCurrentItem());
            if (this.pagerAdapter.fragments != null) {
                this.pagerAdapter.fragments.clear();
            }
            this.pagerAdapter.fragments = null;
            this.pagerAdapter = null;
        }

        if (editDialog != null && editDialog.isShowing())
            editDialog.dismiss();

        if (actionDialog != null && actionDialog.isShowing())
            actionDialog.dismiss();

        this.groups = null;
        this.currentGroup = null;
        loadedPositions = null;
        this.activity = null;
        this.userSession = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // drop the child fragment manager so a re-attached fragment gets a fresh one
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            // If the field is absent or cannot be set, the error is rethrown unchecked from
            // onDetach.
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
                fetchGroups(requestOnShow);
            } else {
                if (pagerAdapter != null) pagerAdapter.markPending(viewPager.getCurrentItem());
                flushPending();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
