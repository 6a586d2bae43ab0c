/*
 * Opens a NewsDetailFragment for a tapped news row. StockNewsFragment.getNewsDetailUrl turns the
 * row position into the value the new fragment is built from, and the activity then shows that
 * fragment.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

final class NewsItemClickListener2 implements AdapterView.OnItemClickListener {
   final StockNewsFragment newsFragment;

   NewsItemClickListener2(StockNewsFragment stockNewsFragment) {
      this.newsFragment = stockNewsFragment;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      String time = StockNewsFragment.getNewsDetailUrl(this.newsFragment, position);
      NewsDetailFragment fragment = NewsDetailFragment.newInstance(time);
      this.newsFragment.activity.showFragment(fragment, -1, false);
   }
}
