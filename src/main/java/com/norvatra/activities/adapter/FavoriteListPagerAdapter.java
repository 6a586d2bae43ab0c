/*
 * Shows one FavoriteListFragment per title in a swipeable pager, and the page count is the size of
 * titles. When a page is instantiated, the adapter binds the fragment to that position's group map
 * from pageData, attaches a PagerCallbackBridge that routes its events to callback, pushes in any
 * cached DataRecord, and tracks the fragment by position until destroyItem drops it. quoteCache,
 * pendingQuotes and loadedFlags are keyed by the integer group id the fragment reports.
 * refreshFlags is written by position in markPending and reset by group id in instantiateItem.
 * refreshAll clears the cache and every tracked fragment, then asks the pager to rebuild.
 */
package com.norvatra.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norvatra.activities.fragment.FavoriteListFragment;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.response.StockGroupRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment pager adapter for watchlist tabs.
 * The adapter keeps refresh markers and per-page quote caches.
 */
public final class FavoriteListPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Held by reference, not copied; entry i is the tab title of page i.
	 */
	public List<String> titles;
	/**
	 * One group map per page position, also held by reference.
	 */
	public List<Map<String, String>> pageData;
	/**
	 * Keyed by Integer.parseInt of the fragment's getGroupId(), not by page position.
	 */
	public Map<Integer,DataRecord> quoteCache;
	private Map<Integer,Boolean> refreshFlags;
	private Map<Integer,Boolean> loadedFlags;
	private Map<Integer,DataRecord> pendingQuotes;
	public Map<Integer,Fragment> fragments;
	/**
	 * Must be non-null before a page fires onConfirm, because the bridge calls it directly;
	 * onConfirmWith skips a null callback.
	 */
	public PagerListener callback;

	public FavoriteListPagerAdapter(FragmentManager fragmentManager, List<String> pageTitles, List<Map<String, String>> dataList) {
		super(fragmentManager);
		titles = pageTitles;
		pageData = dataList;
		quoteCache = new HashMap<>();
		loadedFlags = new HashMap<>();
		pendingQuotes = new HashMap<>();
		refreshFlags = new HashMap<>();
		fragments = new HashMap<>();
	}

	/**
	 * Each tracked fragment is cast to FavoriteListFragment, so any other Fragment type here
	 * throws ClassCastException.
	 */
	public final void refreshAll() {
		if (quoteCache != null) {
			quoteCache.clear();
		}
		if (fragments != null) {
			for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
				((FavoriteListFragment) entry.getValue()).clearStocks();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A flag is recorded only when no fragment is tracked at this position; otherwise no state
	 * changes.
	 */
	public final void markPending(int position) {
		if (fragments.get(position) != null) {
			fragments.get(position);
		} else {
			refreshFlags.put(position, true);
		}
	}

	/**
	 * super runs first so the base adapter saves and detaches the page. Then, if the position no
	 * longer exists (for example titles shrank from 4 to 3 and page 3 is destroyed), an extra
	 * removal is committed with state loss allowed. Any exception there is printed and swallowed.
	 * The position is dropped from fragments in every case.
	 */
	@Override
	public final void destroyItem(ViewGroup container, final int position, Object fragmentObject) {
		super.destroyItem(container, position, fragmentObject);
		if (position >= getCount() && fragmentObject != null) {
			try {
				if (fragmentObject instanceof Fragment) {
					FragmentTransaction fragmentTransaction = ((Fragment) fragmentObject).getChildFragmentManager().beginTransaction();
					fragmentTransaction.remove((Fragment) fragmentObject);
					fragmentTransaction.commitAllowingStateLoss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (fragments != null && fragments.get(position) != null) {
			fragments.remove(position);
		}
	}

	@Override
	public final int getCount() {
		return titles.size();
	}

	@Override
	public final Fragment getItem(int position) {
		if (fragments.get(position) == null) {
			return FavoriteListFragment.newInstance();
		} else {
			return (FavoriteListFragment) fragments.get(position);
		}
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// super returns an existing or restored fragment, or one built by getItem.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (fragment != null) {
			// With an empty list, the repository's groups are taken instead, and that list
			// replaces the held reference.
			if (pageData.size() == 0) {
				pageData = StockGroupRepository.getInstance().groups;
			}
			// A position past pageData leaves the fragment unbound and untracked.
			if (pageData.size() > 0 && pageData.size() > position) {
				Map<String, String> stringStringMap = pageData.get(position);
				((FavoriteListFragment) fragment).currentGroup = stringStringMap;
				((FavoriteListFragment) fragment).listener = new PagerCallbackBridge(this);
				// getGroupId must parse as an int, or NumberFormatException escapes.
				if(quoteCache.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId()))!=null)
				{
					((FavoriteListFragment)fragment).setStockData(quoteCache.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId())));
				}
				if(pendingQuotes.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId()))!=null)
				{
					pendingQuotes.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId()));
				}
				// A true flag for this group is reset to false once the page is bound; null or
				// false is left alone.
				if ((loadedFlags.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId())) != null) && loadedFlags.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId())) == true) {
					loadedFlags.put(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId()), false);
				}
				if ((refreshFlags.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId())) != null) && refreshFlags.get(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId())) == true) {
					refreshFlags.put(Integer.parseInt(((FavoriteListFragment)fragment).getGroupId()), false);
				}
				// Tracking here is what lets refreshAll, markPending and getItem see this page.
				fragments.put(position, (FavoriteListFragment) fragment);
			}
		}
		return fragment;
	}
}
