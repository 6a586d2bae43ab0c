package com.norvatra.activities.fragment;

import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.html.LoginHtmlParser;

final class VolumeResponseListener implements StringResultCallback {
    final StockVolumeFragment volumeFragment;

    VolumeResponseListener(StockVolumeFragment fragment) {
        this.volumeFragment = fragment;
    }

    @Override
    public final void onResult(String response) {
        System.out.println("STOCK VOL : " + response);
        if (volumeFragment.isAdded()) {
            if (response.contains("SESSEXPD")) {
                LoginHtmlParser parser = LoginHtmlParser.getInstance(volumeFragment.activity);
                parser.parseSessionExpired(response);
                volumeFragment.activity.showToast(parser.sessionExpired);
                return;
            }
            LoginHtmlParser parser2 = LoginHtmlParser.getInstance(volumeFragment.activity);
            parser2.parseVolumeAlerts(response);
            // an empty list is shown too: it is just the add row, and the cleared rows of a list
            // whose last alert was deleted must reach the adapter
            volumeFragment.stocks.addAll(parser2.volumeAlerts);
            StockVolumeFragment.displayStocks(volumeFragment);
        }
    }

    @Override
    public final void onServerError(String message) {
    }

    @Override
    public final void onError(Throwable error) {
    }
}
