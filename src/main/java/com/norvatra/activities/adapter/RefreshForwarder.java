/*
 * Bridges a CompletionCallback to the pager adapter: each reported completion calls onDone on the
 * owner's pageSource.
 */
package com.norvatra.activities.adapter;

import com.norvatra.activities.fragment.CompletionCallback;

/*package*/ final class RefreshForwarder implements CompletionCallback {
	final MainPagerAdapter owner;
	
	/*package*/ RefreshForwarder(MainPagerAdapter mainPagerAdapter) {
		owner = mainPagerAdapter;
	}
	
	@Override
	public final void onCompleted() {
		owner.pageSource.onDone();
	}
}
