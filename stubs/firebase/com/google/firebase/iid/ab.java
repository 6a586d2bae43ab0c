/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here: no served Firebase version has
 * the classes this app calls. It keeps only the members the app uses; the app names this class
 * by its obfuscated name ab, which is kept.
 */
package com.google.firebase.iid;

import java.util.concurrent.TimeUnit;

/** A registration token with the app version it was issued for and when it was issued. */
public final class ab {
    // A token older than this is due for a refresh.
    private static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);

    /** The token text. */
    public final String a;

    private final String appVersion;
    private final long issuedAtMillis;

    ab(String token, String appVersion, long issuedAtMillis) {
        this.a = token;
        this.appVersion = appVersion;
        this.issuedAtMillis = issuedAtMillis;
    }

    /**
     * Whether the token needs a refresh: it was issued for another app version than
     * currentAppVersion, or more than seven days ago.
     */
    public final boolean b(String currentAppVersion) {
        return !appVersion.equals(currentAppVersion)
                || System.currentTimeMillis() > issuedAtMillis + MAX_AGE_MILLIS;
    }
}
