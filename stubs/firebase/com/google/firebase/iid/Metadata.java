/*
 * Stand-in for Firebase Cloud Messaging, which can't be had here: no served Firebase version has
 * the classes this app calls. It keeps only the members the app uses.
 */
package com.google.firebase.iid;

/**
 * What the instance id knows about the app: its version, which a token is issued for. The app
 * reads it as {@code FirebaseInstanceId.getInstance().d.b()}; the driver may set it.
 */
public final class Metadata {
    private volatile String appVersion = "1";

    Metadata() {
    }

    /** The app version that tokens are issued for. */
    public String b() {
        return appVersion;
    }

    /** Sets the app version; a token issued for another version then needs a refresh. */
    public void setAppVersion(String appVersion) {
        if (appVersion == null) {
            throw new NullPointerException("appVersion");
        }
        this.appVersion = appVersion;
    }
}
