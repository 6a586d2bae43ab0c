/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here: no served Firebase version has
 * the classes this app calls. It keeps only the members the app uses.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A push message: its data map of string keys and values. The device driver builds one with the
 * public constructor and hands it to a {@link FirebaseMessagingService}.
 */
public final class RemoteMessage {
    private final Map<String, String> data;

    /** Copies the data; null gives an empty map. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The message's data, read-only; never null. */
    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }
}
