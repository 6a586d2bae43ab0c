/*
 * Applies a grouping choice to the trade detail list: the chosen label sets viewMode 0 (all), 1
 * (price) or 2 (volume), refills or clears the adapter and the row caches to match, and restarts
 * the matching data feed. After any branch the adapter's mode is synced, the popup closed and the
 * headers redrawn.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;

final class SortOptionListener implements ChoiceListener {
    final StockTradeDetailFragment detailFragment;

    SortOptionListener(StockTradeDetailFragment fragment) {
        this.detailFragment = fragment;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onOptionSelected(int index, String[] option) {
        detailFragment.selectedIndex = index;
        // Choices are told apart by comparing the label in option[0] with the localized strings;
        // any label other than All or the price group falls through to volume mode.
        if (option[0].equals(detailFragment.getString(R.string.all))) {
            detailFragment.viewMode = 0;
            detailFragment.spinnerText.setText(detailFragment.getString(R.string.all));
            // Rows cached from an earlier all-mode view are put back and the trend bar redrawn;
            // with no cache, the first page is requested from 0.
            if (detailFragment.stockRows.size() > 0) {
                detailFragment.adapter.clear();
                detailFragment.adapter.notifyDataSetChanged();
                detailFragment.adapter.setItems(detailFragment.stockRows);
                detailFragment.adapter.notifyDataSetChanged();
                detailFragment.drawTrendBar(detailFragment.selectedIds);
            } else {
                detailFragment.requestPage(0);
            }

            if (detailFragment.priceCodes != null && detailFragment.priceCodes.size() > 0) {
                detailFragment.priceCodes.clear();
            }

            // All mode returns to the realtime feed and shows the market trend bar again.
            detailFragment.startRealTime();
            detailFragment.marketTrendLayout.setVisibility(View.VISIBLE);
        } else if (option[0].equals(detailFragment.getString(R.string.group_price))) {
            detailFragment.viewMode = 1;
            // The spinner shows the shorter price label, not the group label that was matched.
            detailFragment.spinnerText.setText(detailFragment.getString(R.string.price));
            detailFragment.adapter.clear();
            detailFragment.adapter.notifyDataSetChanged();
            // Price and volume modes empty the adapter, then ask for grouped data for the current
            // stream and a fresh depth snapshot before clearing the old grouped rows.
            detailFragment.requestMode(detailFragment.streamId);
            detailFragment.sendDepthRequest();

            if (detailFragment.groupedRows.size() > 0) {
                detailFragment.groupedRows.clear();
            }
            if (detailFragment.incomingRows.size() > 0) {
                detailFragment.incomingRows.clear();
                detailFragment.tradeRows.clear();
                detailFragment.detailGroups.clear();
            }

            if (detailFragment.priceCodes != null && detailFragment.priceCodes.size() > 0) {
                detailFragment.priceCodes.clear();
            }
        } else {
            detailFragment.viewMode = 2;
            detailFragment.spinnerText.setText(detailFragment.getString(R.string.volume));
            detailFragment.adapter.clear();
            detailFragment.adapter.notifyDataSetChanged();
            detailFragment.requestMode(detailFragment.streamId);
            detailFragment.sendDepthRequest();

            if (detailFragment.volumeRows.size() > 0) {
                detailFragment.volumeRows.clear();
            }
            if (detailFragment.incomingRows.size() > 0) {
                detailFragment.incomingRows.clear();
                detailFragment.tradeRows.clear();
                detailFragment.detailGroups.clear();
            }

            if (detailFragment.priceCodes != null && detailFragment.priceCodes.size() > 0) {
                detailFragment.priceCodes.clear();
            }
        }
        // Kept in step so the adapter lays out its rows for the chosen mode.
        detailFragment.adapter.mode = detailFragment.viewMode;
        detailFragment.groupPopup.dismiss();
        detailFragment.updateHeaders();
    }
}
