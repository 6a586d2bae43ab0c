/*
 * Exposes sendRequest to web page JavaScript, which passes each request string unchanged to the
 * shared SocketManager.
 */
package com.norvatra.activities.javascript;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.norvatra.activities.data.SocketManager;

public final class JsBridge
{
    private Context context;

    @JavascriptInterface
    public final void sendRequest(String request)
    {
        SocketManager.getInstance(context).send(request);
    }
}
