/*
 * Pages through one TopListingFragment per title and caches each page's fragment and data record
 * by position. instantiateItem gives the page its cached record, if any, and the current sort key
 * and order. It also installs a PageSortListener that writes the page's sort changes back into
 * sortKey and sortOrder, so pages created later open with the last choice. destroyItem drops both
 * cached entries for the destroyed position, and getItem reuses a cached fragment before creating
 * a new one.
 */
package com.norvatra.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norvatra.activities.fragment.TopListingFragment;
import com.norvatra.activities.records.DataRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ListingPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    /**
     * Page records by position, filled from outside; instantiateItem hands a page its record only
     * when an entry is present, and destroyItem removes it.
     */
    public Map<Integer, DataRecord> dataByPosition;
    public Map<Integer, Fragment> fragments;
    /**
     * Sort values given to every page on instantiation; PageSortListener overwrites them when a
     * page reports a change, and the defaults are passed through as given.
     */
    public int sortKey = 1001;
    public int sortOrder = 1003;

    public ListingPagerAdapter(final FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        dataByPosition = new HashMap<Integer,DataRecord>();
        fragments = new HashMap<Integer,Fragment>();
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object
            object) {
        super.destroyItem(container, position, object);
        // Positions at or past getCount occur only after titles shrank, e.g. from five titles to
        // three leaves positions 3 and 4; such a fragment is removed in its own transaction that
        // allows state loss, and any exception is only printed.
        if (position >= getCount()) {
            try {
                if(object != null) {
                    if (object instanceof Fragment) {
                        FragmentManager manager = ((Fragment) object).getChildFragmentManager();
                        FragmentTransaction trans = manager.beginTransaction();
                        trans.remove((Fragment) object);
                        trans.commitAllowingStateLoss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both caches forget the position, so the next getItem for it creates a fresh page and
        // instantiateItem supplies no stale record.
        if(fragments!=null) {
            if(fragments.get(position)!=null) {
                fragments.remove(position);
            }
        }

        if(dataByPosition!=null) {
            if(dataByPosition.get(position)!=null) {
                dataByPosition.remove(position);
            }
        }

    }

    @Override
    public final int getCount() {
        return titles.size();
    }

    @Override
    public final Fragment getItem(final int position) {
        Fragment fragment;

        System.out.println("position: "+position);

        // Returns the fragment cached by instantiateItem for this position, otherwise a new
        // TopListingFragment.
        if(fragments.get(position)!=null) {
            fragment = fragments.get(position);
        }else {
            fragment = TopListingFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Every page is cast to TopListingFragment; the sort values are reapplied on each
        // instantiation, and a new PageSortListener links the page back to this adapter.
        TopListingFragment topListingFragment = (TopListingFragment) fragment;
        if(dataByPosition.get(position)!=null) {
            topListingFragment.setTopListData(dataByPosition.get(position));
        }
        topListingFragment.setFirstSortMode(sortKey);
        topListingFragment.setSecondSortMode(sortOrder);

        topListingFragment.sortListener = new PageSortListener(this);
        fragments.put(position,fragment);
        return fragment;
    }

}
