package com.norvatra.activities.custom_views.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.norvatra.activities.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reaches the PreferenceManager members that the platform keeps for its own PreferenceFragment
 * (through reflection, as they are hidden), so PreferenceFragment can host preferences in a
 * support Fragment; and inflates the settings screen.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    static PreferenceManager newInstance(Activity activity, int firstRequestCode) {
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, firstRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object invoke(PreferenceManager manager, String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(manager, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PreferenceScreen getPreferenceScreen(PreferenceManager manager) {
        return (PreferenceScreen) invoke(manager, "getPreferenceScreen", new Class<?>[0]);
    }

    /**
     * Makes screen the manager's screen; true when it differs from the one before.
     */
    public static boolean setPreferences(PreferenceManager manager, PreferenceScreen screen) {
        Object changed = invoke(manager, "setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
        return changed != null && (Boolean) changed;
    }

    /**
     * Inflates the settings screen (res/xml/preferences) into rootPreferences, or into a new
     * screen when it is null, and returns it.
     */
    public static PreferenceScreen inflatePreferences(PreferenceManager manager, Context context, PreferenceScreen rootPreferences) {
        return manager.inflateFromResource(context, R.xml.preferences, rootPreferences);
    }

    static void dispatchActivityResult(PreferenceManager manager, int requestCode, int resultCode, Intent data) {
        invoke(manager, "dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    static void dispatchActivityStop(PreferenceManager manager) {
        invoke(manager, "dispatchActivityStop", new Class<?>[0]);
    }

    static void dispatchActivityDestroy(PreferenceManager manager) {
        invoke(manager, "dispatchActivityDestroy", new Class<?>[0]);
    }
}
