/*
 * When a stock is chosen in the volume search, sends an "a" stock-volume update with the user id,
 * the stock code and an empty trigger volume; VolumeAddResponseListener handles the reply.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.data.model.StockInfo;

final class SearchStockSelectedCallback implements StockSelectListener {
    final VolumeItemClickListener itemClickListener;

    SearchStockSelectedCallback(VolumeItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public final void onStockSelected(StockInfo stockInfo) {
        new TradingApi(itemClickListener.volumeFragment.activity, 1).updateStockVolumes(new VolumeAddResponseListener(this), "a",
                itemClickListener.volumeFragment.settings.getUserId(), stockInfo.code, "");
    }
}
