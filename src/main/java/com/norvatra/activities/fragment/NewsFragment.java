/*
 * Hosts the news screen as two tabs over a pager whose pages come from NewListingPagerAdapter,
 * built with the child fragment manager. onCreateView fixes the titles, links the tab strip and
 * pager, highlights the first tab and hides the activity's refresh control. onPageSelected only
 * moves the highlight and leaves each page to load its own data. On detach, the child fragment
 * manager is cleared by reflection, the same way as on the market summary screen.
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
import com.norvatra.activities.adapter.NewListingPagerAdapter;
import com.norvatra.activities.custom_views.PagerSlidingTabStrip;
import com.norvatra.activities.utils.AndroidUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<>();

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.news_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The list is a field that outlives the view, so it is cleared first; otherwise a
        // recreated view would pass four titles to the adapter.
        tabTitles.clear();
        tabTitles.add(getString(R.string.bursa_malaysia));
        // the trading ideas list is the news screen's second page (NewListingPagerAdapter)
        tabTitles.add(getString(R.string.trading_idea));
        tabStrip.setTabBackground(0);
        tabStrip.setAllCaps(false);
        final NewListingPagerAdapter pagerAdapter = new NewListingPagerAdapter(this.getChildFragmentManager(), tabTitles, activity);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The listener is registered on the tab strip so that page changes reach onPageSelected.
        tabStrip.setOnPageChangeListener(this);
        int textSize = (int) getResources().getDimension(R.dimen._13sdp);
        tabStrip.setTextSize(textSize);
        // Tab 0 is highlighted without calling setCurrentItem, which relies on the pager starting
        // at its first page.
        highlightTab(0);
        activity.setRefreshVisible(false);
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
    }


    private void highlightTab(int pos) {
        // This uses the same colouring walk as the market summary screen: the strip's first child
        // holds the tab text views in order, and only the one at pos gets the selected colour.
        LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView textView = (TextView) layout.getChildAt(i);
            textView.setTextColor(AndroidUtils.resolveAttrData(i == pos ? this.activity : this.activity, i == pos ? R.attr.selected_tab_color : R.attr.unselected_tab_color));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // drop the child fragment manager so a stale one is not reused after re-attach
        try {
            // If the field is missing or cannot be accessed, detach stops with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
