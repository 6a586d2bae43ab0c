/*
 * Opens the portfolio detail screen for a tapped portfolio row, passing the row's whole string
 * array to PortfoliosDetailFragment.newInstance.
 */
package com.norvatra.activities.fragment;

import android.view.View;
import android.widget.AdapterView;

final class PortfolioItemClickListener implements AdapterView.OnItemClickListener {
    final PortfoliosFragment fragment;

    PortfolioItemClickListener(PortfoliosFragment portfoliosFragment) {
        this.fragment = portfoliosFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose change and extra columns are both empty ignore the tap. A row with an empty
        // change column but a non-empty extra column still opens.
        if (!((String[]) this.fragment.rows.get(position))[PortfoliosFragment.COL_CHANGE].equals("") || !((String[]) this.fragment.rows.get(position))[PortfoliosFragment.COL_EXTRA].equals("")) {
            PortfoliosDetailFragment detailFragment = PortfoliosDetailFragment.newInstance((String[]) this.fragment.rows.get(position));
            this.fragment.activity.showFragment(detailFragment, -1, false);
        }
    }
}
