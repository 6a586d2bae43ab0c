/*
 * Three-page fragment pager with indices, market summary and news fragments at positions 0, 1 and
 * 2. instantiateItem stores whatever fragment the base class hands back in the matching field.
 * getItem returns that stored fragment or a new instance, and destroyItem clears the field so a
 * later getItem builds a fresh one. The news page also gets a RefreshForwarder bound to this
 * adapter as its completion callback. stopIndicesUpdates reaches into the stored indices fragment
 * to halt its chart's script updates.
 */
package com.norvatra.activities.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.norvatra.activities.fragment.DefaultIndicesFragment;
import com.norvatra.activities.fragment.DefaultMktSummaryFragment;
import com.norvatra.activities.fragment.DefaultNewsFragment;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {
    public SimpleCallback pageSource;
    public DefaultIndicesFragment indicesFragment;
    public DefaultMktSummaryFragment marketSummaryFragment;
    public DefaultNewsFragment newsFragment;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Runs a script call in the indices chart's web view and detaches its WebSocketFactory bridge.
     * Nothing happens when the indices page or its web view is not currently held.
     */
    public final void stopIndicesUpdates() {
        if (this.indicesFragment != null) {
            DefaultIndicesFragment fragment = this.indicesFragment;
            if (fragment.webChart != null) {
                fragment.webChart.loadUrl("javascript:stopUpdateInterval()");
                fragment.webChart.removeJavascriptInterface("WebSocketFactory");
            }
        }
    }

    @Override
    public final void destroyItem(ViewGroup v, int position, Object o) {
        super.destroyItem(v, position, o);

        // Only positions at or beyond getCount (3) take this branch, so with the fixed count
        // positions 0 to 2 never remove the fragment here. Any exception is printed and swallowed.
        if (position >= getCount() && o != null) {
            try {
                if (o instanceof Fragment) {
                    FragmentTransaction trans = ((Fragment) o).getChildFragmentManager().beginTransaction();
                    trans.remove(((Fragment) o));
                    trans.commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Drops the stored reference so getItem creates a new fragment next time instead of
        // returning the destroyed one.
        switch (position) {
            case 0:
                this.indicesFragment = null;
                break;
            case 1:
                this.marketSummaryFragment = null;
                break;
            case 2:
                this.newsFragment = null;
                break;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return this.indicesFragment != null ? this.indicesFragment : DefaultIndicesFragment.newInstance();
            case 1:
                return this.marketSummaryFragment != null ? this.marketSummaryFragment : DefaultMktSummaryFragment.newInstance();
            case 2:
                return this.newsFragment != null ? this.newsFragment : DefaultNewsFragment.newInstance();
        }

        return null;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state instead of calling
        // getItem. Storing the cast result keeps the fields in step with what the pager shows.
        Fragment f = (Fragment) super.instantiateItem(container, position);

        switch (position) {
            case 0:
                this.indicesFragment = (DefaultIndicesFragment) f;
                break;
            case 1:
                this.marketSummaryFragment = (DefaultMktSummaryFragment) f;
                break;
            case 2:
                this.newsFragment = (DefaultNewsFragment) f;
                this.newsFragment.completionCallback = new RefreshForwarder(this);
                break;
        }

        return f;
    }
}
