/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here: no served Firebase version has
 * the classes this app calls. It keeps only the members the app uses.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service that receives push messages; the app overrides {@link #onMessageReceived}.
 *
 * <p>With no FCM server here, the device driver delivers a message either by calling
 * {@code onMessageReceived(new RemoteMessage(data))} on a created service, or by starting the
 * service with an intent whose string extras are the message's data (each start delivers one
 * message, on the calling thread).
 */
public class FirebaseMessagingService extends Service {

    /** Called with each push message. Does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(new RemoteMessage(dataOf(intent)));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Nothing binds to this service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The intent's extras as a string map; values that are not strings are written as text. */
    @SuppressWarnings("deprecation")
    private static Map<String, String> dataOf(Intent intent) {
        Map<String, String> data = new LinkedHashMap<>();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        return data;
    }
}
