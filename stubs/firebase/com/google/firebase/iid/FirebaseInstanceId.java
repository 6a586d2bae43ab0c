/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here: no served Firebase version has
 * the classes this app calls. It keeps only the members the app uses.
 */
package com.google.firebase.iid;

/**
 * Holds this device's registration token. With no FCM server to issue one, the token is whatever
 * the device driver sets with {@link #setToken(String)}; until then there is none.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /** The app's version, which tokens are issued for. */
    public final Metadata d = new Metadata();

    private ab token;

    // Requests for a fresh token that went unanswered, because no token was held to re-issue.
    private int pendingSyncs;

    FirebaseInstanceId() {
    }

    /** The one instance in this process. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The held token, without asking for a fresh one; null when there is none. */
    public final synchronized ab d() {
        return token;
    }

    /**
     * Asks for a fresh token. The stand-in has no server to ask: it re-issues the held token for
     * the current app version and time, or, holding none, counts the request as pending until the
     * driver sets a token.
     */
    public final synchronized void b() {
        if (token != null) {
            token = new ab(token.a, d.b(), System.currentTimeMillis());
        } else {
            pendingSyncs++;
        }
    }

    /**
     * The token text, or null when there is none; asks for a fresh token first when there is none
     * or it is due for a refresh.
     */
    public String getToken() {
        ab held = d();
        if (held == null || held.b(d.b())) {
            b();
        }
        return held != null ? held.a : null;
    }

    /**
     * For the device driver: sets the token this device holds, issued now for the current app
     * version; null removes it. The driver then starts the app's FirebaseInstanceIdService so the
     * app hears of the new token, as FCM would.
     */
    public final synchronized void setToken(String tokenText) {
        token = tokenText != null ? new ab(tokenText, d.b(), System.currentTimeMillis()) : null;
        if (token != null) {
            pendingSyncs = 0;
        }
    }

    /** For the device driver and tests: how many token requests found no token to re-issue. */
    public final synchronized int pendingSyncs() {
        return pendingSyncs;
    }
}
