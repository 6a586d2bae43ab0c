/*
 * Sorts the active connection into Wi-Fi, mobile or none, and returns this class's own int
 * constants rather than ConnectivityManager values.
 */
package com.norvatra.activities.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypes {
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, or an active type other than Wi-Fi or mobile, such as Ethernet, gives
        // TYPE_NONE.
        if (null != networkInfo) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NONE;
    }

    public static int getNetworkCode(Context context) {
        int _networkCode = 0;
        int _networkType = NetworkTypes.getNetworkType(context);
        // Maps each type to the numbers the constants hold now, 1, 2 and 0. The starting 0 covers
        // any other value.
        if (_networkType == NetworkTypes.TYPE_WIFI) _networkCode = 1;
        else if (_networkType == NetworkTypes.TYPE_MOBILE) _networkCode = 2;
        else if (_networkType == NetworkTypes.TYPE_NONE) _networkCode = 0;

        return _networkCode;
    }
}
