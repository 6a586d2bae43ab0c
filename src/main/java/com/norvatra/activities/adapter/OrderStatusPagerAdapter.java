/*
 * Pages order-status tabs: positions 0 and 1 hold listing fragments, and later positions hold
 * matched-group fragments. instantiateItem records each live fragment by position in fragments and
 * pushes the stored data to it, while destroyItem drops the entry. setOrderStatusByTab updates
 * live listing fragments at once and keeps the map for tabs created later. matchedOrders reaches a
 * fragment only when tab 2 is instantiated.
 */
package com.norvatra.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norvatra.activities.api.parser.data.OrderStatusModel;
import com.norvatra.activities.api.parser.data.OrderSummary;
import com.norvatra.activities.fragment.OrderStatusListingFragment;
import com.norvatra.activities.fragment.OrdersMatchedGroupFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderStatusPagerAdapter extends FragmentStatePagerAdapter {
  private List<String> titles;
  private Map<Integer, List<OrderStatusModel>> orderStatusByTab;
  public Map<Integer, Fragment> fragments;

  public List<OrderSummary> matchedOrders;

  public OrderStatusPagerAdapter(final FragmentManager fm, final List<String> titles) {
    super(fm);

    this.titles = titles;
    fragments = new HashMap<>();
  }

  public void setOrderStatusByTab(final Map<Integer, List<OrderStatusModel>> orders) {
    // Looks up keys 0 to size-1 only; each list must be an ArrayList or the cast throws.
    for (int i = 0; i < fragments.size(); i++) {
      if (fragments.get(i) instanceof OrderStatusListingFragment) {
        ((OrderStatusListingFragment) fragments.get(i)).setOrders((ArrayList<OrderStatusModel>) orders.get(i));
      }
    }

    orderStatusByTab = orders;
  }

  @Override
  public void destroyItem(final ViewGroup container, final int position, final Object obj) {
    super.destroyItem(container, position, obj);

    // Runs only for a position past the current title count; any exception from the removal is
    // printed and swallowed.
    if (position >= this.getCount() && null != obj) {
      FragmentManager manager = null;
      FragmentTransaction trans = null;

      try {
        if (obj instanceof Fragment) {
          manager = ((Fragment) obj).getChildFragmentManager();
          trans = manager.beginTransaction();
          trans.remove((Fragment) obj);
          trans.commitAllowingStateLoss();
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }

    // Forgets the fragment, so getItem creates a new one for this position next time.
    if (null != fragments && null != fragments.get(position)) {
      fragments.remove(position);
    }
  }

  @Override public int getCount() {
    return titles.size();
  }

  @Override public Fragment getItem(final int position) {
    // The first two tabs list orders, the rest show matched groups
    if (position < 2) {
      // Reuses the fragment recorded for this position before creating a new one.
      return null == fragments.get(position) ? OrderStatusListingFragment.newInstance() : fragments.get(position);
    }

    return null == fragments.get(position) ? OrdersMatchedGroupFragment.newInstance() : fragments.get(position);
  }

  @Override public CharSequence getPageTitle(final int position) {
    return titles.get(position);
  }

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    final Fragment fragment = (Fragment) super.instantiateItem(container, position);

    // The casts rely on getItem's split of types by position; positions above 2 get no data here.
    switch (position) {
      case 0:
      case 1:
        OrderStatusListingFragment listingFragment = (OrderStatusListingFragment) fragment;

        if (null != orderStatusByTab && null != orderStatusByTab.get(position)) {
          listingFragment.setOrders((ArrayList<OrderStatusModel>) orderStatusByTab.get(position));
        }

        break;
      case 2:
        OrdersMatchedGroupFragment groupsFragment = (OrdersMatchedGroupFragment) fragment;

        if (null != matchedOrders) {
          groupsFragment.setGroups(matchedOrders);
        }

        break;
    }

    // Records whichever fragment super returned, new or cached, replacing any earlier entry.
    fragments.put(position, fragment);

    return fragment;
  }
}
