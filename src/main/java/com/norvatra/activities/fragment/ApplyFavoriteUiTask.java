/*
 * Runs on the UI thread after ParseFavoriteTask has loaded the groups. It redraws the favorite
 * groups and then does the follow-up tied to the handler's request code. Code 1004 loads the named
 * group into the page for currentGroupId. Code 1005 resets the stocks of the current page. Code
 * 1003 or 1006 refreshes every page.
 */
package com.norvatra.activities.fragment;

import android.os.Handler;

import com.norvatra.activities.adapter.FavoriteListPagerAdapter;

final class ApplyFavoriteUiTask implements Runnable {

    final ParseFavoriteTask parseTask;

    ApplyFavoriteUiTask(ParseFavoriteTask parseFavoriteTask) {
        this.parseTask = parseFavoriteTask;
    }

    @Override
    public final void run() {
        parseTask.handler.fragment.showGroups(parseTask.handler.requestCode);
        if (parseTask.handler.requestCode == 1004) {
            FavoriteListPagerAdapter adapter =
                    parseTask.handler.fragment.pagerAdapter;
            String name = parseTask.handler.fragment.groupName;
            // currentGroupId is a 1-based number held as a string, so "3" selects adapter index 2.
            // It must hold digits, because parseInt throws on anything else.
            int idx = Integer.parseInt(parseTask.handler.fragment.currentGroupId) - 1;
            if (adapter.fragments.get(idx) != null) {
                FavoriteListFragment fragment = (FavoriteListFragment) adapter.fragments.get(idx);
                Handler handler = new Handler();
                handler.post(new FavoriteGroupLoadTask(fragment, name));
            }
            // Cleared after use, so the id set by FavoriteEventBridge.onAction serves one 1004
            // load only.
            parseTask.handler.fragment.currentGroupId = null;

        } else if (parseTask.handler.requestCode == 1005) {
            FavoriteListPagerAdapter adapter =
                    parseTask.handler.fragment.pagerAdapter;
            int idx = parseTask.handler.fragment.viewPager.getCurrentItem();
            if (adapter.fragments.get(idx) != null) {
                if (adapter.pageData.get(idx) != null) {
                    FavoriteListFragment fragment = (FavoriteListFragment) adapter.fragments.get(idx);
                    fragment.currentGroup = adapter.pageData.get(idx);
                    fragment.clearStocks();
                }
            }
            // 0 is the ViewPager idle scroll state, so the fragment's settle handling runs as if
            // the user had just stopped on the current page.
            parseTask.handler.fragment.onPageScrollStateChanged(0);

        } else if (parseTask.handler.requestCode == 1003 ||
                parseTask.handler.requestCode == 1006) {
            // Every page is refreshed, then the same idle-state handling runs as for code 1005.
            parseTask.handler.fragment.pagerAdapter.refreshAll();
            parseTask.handler.fragment.onPageScrollStateChanged(0);
        }
    }
}
