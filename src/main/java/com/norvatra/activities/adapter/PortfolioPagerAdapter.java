/*
 * Pages two portfolio tabs: a summary fragment at position 0 and a news fragment at 1. Each is
 * created lazily from the constructor arguments and kept for reuse. instantiateItem writes the
 * arguments onto whichever instance super returns. destroyItem removes fragments whose position is
 * past the title count.
 */
package com.norvatra.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norvatra.activities.fragment.PortfolioNewsFragment;
import com.norvatra.activities.fragment.PortfolioSummaryFragment;

import java.util.List;

public final class PortfolioPagerAdapter extends FragmentStatePagerAdapter {
  private List<String> titles;
  private String[] summaryArgs;
  private String newsArgs;
  public PortfolioSummaryFragment summaryFragment;
  private PortfolioNewsFragment newsFragment;

  public PortfolioPagerAdapter(final FragmentManager fm, final List<String> titles, final String[] summaryArgs, final String newsArgs) {
    super(fm);

    this.titles = titles;
    this.summaryArgs = summaryArgs;
    this.newsArgs = newsArgs;
  }

  @Override
  public void destroyItem(final ViewGroup container, final int position, final Object obj) {
    super.destroyItem(container, position, obj);

    // Runs only for positions past the current title count; exceptions from the removal are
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
  }

  @Override public int getCount() {
    return titles.size();
  }

  @Override public Fragment getItem(final int position) {
    // Creates each fragment once and returns the same instance on later calls; positions beyond 1
    // get null.
    switch (position) {
      case 0:
        if (null == summaryFragment) {
          summaryFragment = PortfolioSummaryFragment.newInstance(summaryArgs);
        }

        return summaryFragment;
      case 1:
        if (null == newsFragment) {
          newsFragment = PortfolioNewsFragment.newInstance(newsArgs);
        }

        return newsFragment;
    }

    return null;
  }

  @Override public CharSequence getPageTitle(final int position) {
    return titles.get(position);
  }

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    final Fragment fragment = (Fragment) super.instantiateItem(container, position);

    // Sets the arguments on every instantiation, whether super returned a new or a cached
    // fragment.
    if (null != fragment) {
      if (fragment instanceof PortfolioSummaryFragment) {
        ((PortfolioSummaryFragment) fragment).summaryInfo = summaryArgs;
      } else if (fragment instanceof PortfolioNewsFragment) {
        ((PortfolioNewsFragment) fragment).stockCode = newsArgs;
      }
    }

    return fragment;
  }
}
