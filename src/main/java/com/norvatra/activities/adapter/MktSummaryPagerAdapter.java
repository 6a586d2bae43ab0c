/*
 * Supplies the market summary pages of a ViewPager, one MktSummaryDetailListingFragment per title.
 * Each page it instantiates is stored in fragmentCache by position. That page is also handed the
 * DataRecord the owner has put into itemData for the same position, so data set before a page
 * exists is shown once the page is created. getItem reuses a cached page when one is present, and
 * destroyItem drops the cache entry again.
 */
package com.norvatra.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.norvatra.activities.fragment.MktSummaryDetailListingFragment;
import com.norvatra.activities.records.DataRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MktSummaryPagerAdapter extends FragmentStatePagerAdapter {
    public Map<Integer, DataRecord> itemData;
    public List<String> titles;

    public MktSummaryPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.itemData = new HashMap();
        this.fragmentCache = new HashMap();
    }

    public Map<Integer, Fragment> fragmentCache;

    public final int getCount() {
        return this.titles.size();
    }

    public final CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    public final Fragment getItem(int position) {
        if (this.fragmentCache.get(position) != null)
            return (Fragment) this.fragmentCache.get(position);
        else
            return MktSummaryDetailListingFragment.newInstance();
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Runs only for positions past the current title count, as after the titles list shrinks.
        // Any exception is printed and swallowed, so the cache cleanup below still runs.
        if (position >= getCount() && object != null)
            try {
                if ((object instanceof Fragment)) {
                    android.support.v4.app.FragmentTransaction trans = ((Fragment) object).getChildFragmentManager().beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commitAllowingStateLoss();
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        if ((this.fragmentCache != null) && (this.fragmentCache.get(position) != null))
            this.fragmentCache.remove(Integer.valueOf(position));
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj != null) {
            // The cast relies on every page being a MktSummaryDetailListingFragment, which holds
            // because getItem returns only cached pages of that type or new ones.
            MktSummaryDetailListingFragment frag = (MktSummaryDetailListingFragment) obj;
            // Only the page at position 4 is made selectable; every other page is set to false on
            // each instantiation.
            frag.selectable = (position == 4);
            if (this.itemData.get(position) != null)
                frag.showResult((DataRecord) this.itemData.get(Integer.valueOf(position)));
            this.fragmentCache.put(position, frag);
        }
        return obj;
    }
}
