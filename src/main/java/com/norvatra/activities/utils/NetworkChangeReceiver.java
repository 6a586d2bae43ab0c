/*
 * Listens for system broadcasts and, when NetworkTypes reports code 0, sends a local network_event
 * broadcast that only receivers in this app get. Boot-completed broadcasts are ignored.
 */
package com.norvatra.activities.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        int connectivityStatus = NetworkTypes.getNetworkCode(context);
        // The network code is read before this check, so it is computed even for boot broadcasts
        // that are then dropped.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
            return;

        if (connectivityStatus == 0)
        {
            Intent i = new Intent("network_event");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }
}
