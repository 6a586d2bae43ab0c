/*
 * Shows a market summary screen for one sector as five tabs over a pager, and asks the socket
 * server for the list behind whichever tab is current. newInstance stores the sector and a
 * starting tab index in the arguments. onCreate reads them back. onCreateView builds the tabs,
 * then highlights and selects the starting tab and sends the first request. onPageSelected repeats
 * the highlight and the request on every tab change. Each request packs the sector and a letter
 * for the tab into one integer and sends it as a JSON string, and teardown empties the adapter's
 * titles and cached pages.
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
import com.norvatra.activities.adapter.MktSummaryPagerAdapter;
import com.norvatra.activities.custom_views.PagerSlidingTabStrip;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.utils.AndroidUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MktSummaryDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * These are argument keys shared by newInstance and onCreate; the second one carries the
     * starting tab index as an int, not a market type letter.
     */
    private static String sectorCodeKey = "SECTOR_CODE";
    private static String marketTypeKey = "MARKET_TYPE_INDICATOR_CODE";
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    public MktSummaryPagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();
    String code;
    /**
     * requestSummary also writes this field, so it always holds the tab that was last requested,
     * not only the starting one.
     */
    public int selectedTabIndex = 0;//0-up,1-down,2-unchanged,3-untraded,4-suspended
    private int sectorCode = 0;

    public static MktSummaryDetailFragment newInstance(int sectorCode, int marketType) {
        MktSummaryDetailFragment fragment = new MktSummaryDetailFragment();

        Bundle args = new Bundle();
        args.putInt(sectorCodeKey, sectorCode);
        args.putInt(marketTypeKey, marketType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // This requires arguments set by newInstance. A key that was never put reads as 0, which
        // selects the first tab.
        sectorCode = args.getInt(sectorCodeKey);
        selectedTabIndex = args.getInt(marketTypeKey);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mktsummary_detail, container, false);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The list is a field that outlives the view, so it is cleared first; otherwise a
        // recreated view would add the five titles a second time.
        tabTitles.clear();
        tabTitles.add(getString(R.string.up));
        tabTitles.add(getString(R.string.down));
        tabTitles.add(getString(R.string.unchanged));
        tabTitles.add(getString(R.string.untraded));
        tabTitles.add(getString(R.string.suspended));

        tabStrip.setTabBackground(0);
        tabStrip.setAllCaps(false);
        pagerAdapter = new MktSummaryPagerAdapter(this.getChildFragmentManager(), tabTitles);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The listener is registered on the tab strip so that onPageSelected drives highlighting
        // and a new request whenever the tab changes.
        tabStrip.setOnPageChangeListener(this);
        int textSize = (int) getResources().getDimension(R.dimen._13sdp);
        tabStrip.setTextSize(textSize);
        int dividerWidth = (int) getResources().getDimension(R.dimen._1sdp);
        tabStrip.setDividerWidth(dividerWidth);
        // This runs after the strip is linked to the pager, because highlightTab walks the strip's
        // tab views.
        highlightTab(selectedTabIndex);
        viewPager.setCurrentItem(selectedTabIndex);
        // This sends the request for the starting tab; every later tab is requested from
        // onPageSelected.
        requestSummary(sectorCode, selectedTabIndex);
        activity.setHeaderTitle(code);
        return view;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPositionChanged(int position) {
    }

    @Override
    public final void onPageSelected(int position) {
        highlightTab(position);
        requestSummary(sectorCode, position);
    }

    /**
     * Maps the tab index to a one-letter market type; index 0 and any value outside 1 to 4 fall to
     * "U". It then builds the level value and sends the request over the shared socket. Example:
     * sector 2 on tab 1 gives 'D' (68), so level = (2 << 16) + 68 = 131072 + 68 = 131140.
     */
    private void requestSummary(int sectorCode, int selectedTabIndex) {
        String marketType;
        switch (selectedTabIndex) {
            case 1:
                marketType = "D";
                break;
            case 2:
                marketType = "C";
                break;
            case 3:
                marketType = "T";
                break;
            case 4:
                marketType = "S";
                break;
            default:
                marketType = "U";
                break;
        }

        // sector code in the upper 16 bits, market type letter in the lower bits
        int level = (sectorCode << 16) + marketType.charAt(0);
        // The index is recorded here so the field follows the last request, whether it came from
        // onCreateView or from a page change.
        this.selectedTabIndex = selectedTabIndex;
        // The request is assembled by string concatenation. Only the level value varies; every
        // other field is a fixed number.
        String request = "{\"data\":{\"66\":" + 144 +
                ",\"44\":" + 0 + ",\"45\":" + 0 + ",\"46\":" + level + ",\"47\":" + 0 + "},\"mt\":\"SS\"}";
        SocketManager.getInstance(activity).send(request);
    }

    private void highlightTab(int pos) {
        // This assumes the strip's first child is a LinearLayout holding one TextView per tab, in
        // tab order. The tab at pos gets the selected colour and every other tab gets the
        // unselected one.
        LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView textView = (TextView) layout.getChildAt(i);
            textView.setTextColor(AndroidUtils.resolveAttrData(i == pos ? this.activity : this.activity, i == pos ? R.attr.selected_tab_color : R.attr.unselected_tab_color));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The pages go first: the adapter counts them from its titles, which are dropped below.
        viewPager.setAdapter(null);
        if (pagerAdapter != null) {
            if (pagerAdapter.titles != null) {
                pagerAdapter.titles.clear();
                pagerAdapter.titles = null;
            }
            if (pagerAdapter.fragmentCache != null) {
                pagerAdapter.fragmentCache.clear();
                pagerAdapter.fragmentCache = null;
            }
            pagerAdapter = null;
        }

        // The activity is cleared here, which is why onHiddenChanged checks it for null before
        // use.
        activity = null;
        userSession = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // drop the child fragment manager so a stale one is not reused after re-attach
        try {
            // This uses reflection on the support Fragment's private field. If the field is absent
            // or not writable, detach stops with a RuntimeException instead of continuing.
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
        // The header title is restored each time the fragment is shown again, but only while
        // activity is still set.
        if (!hidden) {
            if (activity != null) {
                activity.setHeaderTitle(code);
            }
        }
    }
}
