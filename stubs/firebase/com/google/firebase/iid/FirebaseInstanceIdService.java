/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here: no served Firebase version has
 * the classes this app calls. It keeps only the members the app uses.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service told when the registration token changes; the app overrides {@link #a()} (the
 * token-refresh callback, by its obfuscated name). Each start of the service calls it once, on
 * the calling thread: the device driver sets a token with
 * {@code FirebaseInstanceId.getInstance().setToken(..)} and then starts the service (or calls
 * {@code a()} on a created one).
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes. Does nothing here. */
    public void a() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Nothing binds to this service. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
