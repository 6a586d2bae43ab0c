/*
 * Treats every broadcast it receives as a lost connection without reading the intent, and reacts
 * only while no login is required and networkDown is still false.
 */
package com.norvatra.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    NetworkStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!MainActivity.loginRequired && !activity.networkDown) {
            activity.onConnectionLost();
            activity.showSessionEndNotice(activity.getString(R.string.no_network));
        }
    }
}
