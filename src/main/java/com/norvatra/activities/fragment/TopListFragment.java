/*
 * Shows six top-list tabs in a ViewPager and keeps one socket subscription matched to the selected
 * tab. onCreateView builds the tab titles, wires the pager and tab strip with this fragment as the
 * page-change listener, and requests the first tab. onPageSelected stops the previous tab's list,
 * then starts it or takes a snapshot depending on whether the session interval is streaming.
 * Hiding, showing, view destruction and onPositionChanged send further requests through the same
 * sendTopListRequest builder. selectedTab holds the tab whose list must be stopped on the next
 * page change.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.ListingPagerAdapter;
import com.norvatra.activities.custom_views.PagerSlidingTabStrip;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.utils.AndroidUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TopListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public ListingPagerAdapter pagerAdapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private List<String> tabTitles = new ArrayList<String>();
    private int selectedTab;

    public static TopListFragment newInstance(){
        return new TopListFragment();
    }

    private void sendTopListRequest(int listId, int action) // action {0 - stop | 1 - start |2 - snapshot}
    {
        // listId and action are spliced as raw numbers into a fixed template with message type
        // "LI", and every other value is constant. For example, listId 3 with action 1 yields
        // "\"67\":1,\"20\":3".
        String jsonData = "{\"data\":{\"66\":125,\"67\":" + action + ",\"20\":" + listId + ",\"52\":1,\"229\":50},\"mt\":\"LI\"}";
        SocketManager.getInstance(activity).send(jsonData);
    }

    @Override
    public final void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public final void onPageSelected(int position) {

        try
        {
            // The method returns when the fragment is not attached, because getString and the
            // socket's activity need an attached fragment.
            if(!isAdded()) return;

            if(isAdded())
            {
                // The stop is sent for selectedTab before it is overwritten. Reversing the order
                // would stop the new tab instead of the old one. Moving from tab 1 to tab 3 sends
                // a stop for list 1, then a start (streaming) or a snapshot for list 3.
                int stopSubscribing = tabIndexFor(selectedTab);
                sendTopListRequest(stopSubscribing, 0);
            }

            selectedTab = position;

            if(isAdded())
            {
                if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                    int tabIndex = tabIndexFor(position);
                    sendTopListRequest(tabIndex, 1);
                } else {
                    int tabIndex = tabIndexFor(position);
                    sendTopListRequest(tabIndex, 2);
                }
            }
            updateTabColors(position);
        }  catch (Exception e )
        {
            // Any failure during the switch is printed rather than thrown, so a page change never
            // propagates an exception.
            e.printStackTrace();
        }
    }

    private void updateTabColors(int position)
    {
        // The strip's first child is expected to be a LinearLayout whose children are TextViews in
        // tab order. Each tab's colour is resolved from a theme attribute on every call.
        LinearLayout vg = ((LinearLayout)(tabStrip.getChildAt(0)));
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            TextView tab = (TextView) vg.getChildAt(i);
            if(i == position)
                tab.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.selected_tab_color));
            else
                tab.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color));
        }
    }

    private int tabIndexFor(int currentTab)
    {
        // The list id is chosen by matching the title text against the localized strings, so it
        // follows the tab's meaning rather than its position. A title that matches none returns
        // -1, which callers send unchanged. In the order built in onCreateView, position 2 maps to
        // list 2.
        if (tabTitles.get(currentTab).equals(getString(R.string.active)))
            return 0;
        else if (tabTitles.get(currentTab).equals(getString(R.string.gainer)))
            return 1;
        else if (tabTitles.get(currentTab).equals(getString(R.string.gainer_per)))
            return 2;
        else if (tabTitles.get(currentTab).equals(getString(R.string.loser)))
            return 3;
        else if (tabTitles.get(currentTab).equals(getString(R.string.loser_per)))
            return 4;
        else if (tabTitles.get(currentTab).equals(getString(R.string.value)))
            return 5;
        else
            return -1;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_list, container, false);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.pager);
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.active));
        tabTitles.add(getString(R.string.gainer));
        tabTitles.add(getString(R.string.gainer_per));
        tabTitles.add(getString(R.string.loser));
        tabTitles.add(getString(R.string.loser_per));
        tabTitles.add(getString(R.string.value));

        tabStrip.setTabBackground(0);
        tabStrip.setAllCaps(false);
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen._13sdp));
        tabStrip.setDividerWidth((int) getResources().getDimension(R.dimen._1sdp));

        pagerAdapter = new ListingPagerAdapter(getChildFragmentManager(), tabTitles);
        // An offscreen page limit of 1 keeps the neighbouring pages alive.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(this);

        // selectedTab starts at 0 so that the first onPageSelected stops the list requested here.
        selectedTab = 0;
        updateTabColors(0);
        if (userSession.getIntervals().equals(getString(R.string.streaming)) )
        {
            int tabIndex = tabIndexFor(0);
            sendTopListRequest(tabIndex, 1);
        }

        else
        {
            int tabIndex = tabIndexFor(0);
            sendTopListRequest(tabIndex, 2);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only streaming mode sends a stop, since snapshot requests leave no subscription. The
        // pager position is used directly as the list id, which matches tabIndexFor while the
        // titles keep the order set in onCreateView.
        if(userSession.getIntervals().equals(getString(R.string.streaming)))
            sendTopListRequest(pager.getCurrentItem(), 0);

        // The adapter's fragment list is cleared and both references are dropped, then the pager
        // releases its adapter.
        if(pagerAdapter != null)
        {
            if(pagerAdapter.fragments != null)
                pagerAdapter.fragments.clear();

            pagerAdapter.fragments = null;
            pagerAdapter = null;
        }
        pager.setAdapter(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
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
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);

        boolean isResumed = isAdded();

        if(!isResumed)
            return;

        // In streaming mode, hiding stops and showing restarts the current page's list. Snapshot
        // mode sends nothing here.
        if(userSession.getIntervals().equals(getString(R.string.streaming))) {
            if (hidden == true) {
                sendTopListRequest(pager.getCurrentItem(), 0);
            } else
                sendTopListRequest(pager.getCurrentItem(), 1);
        }
    }

    @Override
    public final void onPositionChanged(int position) {
        // The request is skipped when the fragment is hidden or detached, or before the pager
        // exists. Otherwise position is passed through as the action for the current page's list.
        if(isHidden() || isDetached() || pager == null)
            return;

        sendTopListRequest(pager.getCurrentItem(), position);
    }
}
