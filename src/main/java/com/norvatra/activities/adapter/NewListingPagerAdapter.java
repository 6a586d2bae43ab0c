/*
 * Builds the news listing pages of a ViewPager from a list of titles. Each NewListingFragment gets
 * a news key read from string resources by its position. Pages are created in getItem, given their
 * key in instantiateItem, and kept in the fragments map until destroyItem removes them.
 */
package com.norvatra.activities.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norvatra.activities.R;
import com.norvatra.activities.fragment.NewListingFragment;
import com.norvatra.activities.fragment.TradingIdeaListingFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager for listing pages. Positions 0 to 2 each get their own news key; fragments are cached by
 * position for reuse by getItem. The news screen shows position 0 and, at 1, the trading ideas.
 */
public final class NewListingPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private Map<Integer, Fragment> fragments;
    private List<String> titles;

    public NewListingPagerAdapter(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
        this.context = context;
        this.fragments = new HashMap();
    }

    public final int getCount() {
        return titles.size();
    }

    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * A cached page wins. Otherwise position 1 gets a fresh TradingIdeaListingFragment and every
     * other position a fresh NewListingFragment. Trading idea pages are never put in the map, so
     * position 1 creates a new one each time.
     */
    public final Fragment getItem(int position) {
        if (fragments.get(position) != null) {
            return fragments.get(position);
        }
        if (position == 1) {
            return new TradingIdeaListingFragment();
        }

        return NewListingFragment.newInstance();
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Runs only for positions beyond the current title count. Exceptions are printed and
        // ignored, so the map entry is still removed.
        if ((position >= getCount()) && (object != null)) {
            try {
                if ((object instanceof Fragment)) {
                    FragmentTransaction trans = ((Fragment) object).getChildFragmentManager().beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((this.fragments != null) && (this.fragments.get(position) != null)) {
            this.fragments.remove(Integer.valueOf(position));
        }
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // the trading ideas page has no news key
        if (obj != null && !(obj instanceof TradingIdeaListingFragment)) {
            // Any page that is not a TradingIdeaListingFragment must be a NewListingFragment, or
            // this cast throws ClassCastException.
            NewListingFragment frag = (NewListingFragment) obj;
            switch (position) {
                // Positions above 2 get no news key but are still stored in the map.
                default:
                    break;
                case 0:
                    frag.newsKey = this.context.getString(R.string.bursa_key_item);
                    break;
                // Reached only when the page at position 1 is a NewListingFragment rather than the
                // trading ideas page.
                case 1:
                    frag.newsKey = this.context.getString(R.string.dj_key_item);
                    break;
                case 2:
                    frag.newsKey = this.context.getString(R.string.research_key_item);
                    break;
            }

            this.fragments.put(position, frag);
        }
        return obj;
    }
}
