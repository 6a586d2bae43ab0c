package com.norvatra.activities.utils;

import android.util.Log;

/**
 * Log utility for debugging. Can be toggle to show/hide the log messages by setting the debugEnabled to true/false.
 */

public final class Logger
{
    private static boolean debugEnabled;

    public static void info(String tag, String message)
    {
        if (debugEnabled && message != null)
            Log.i(tag, message);
    }

    public static void error(String tag, String message)
    {
        if (debugEnabled && message != null)
            Log.e(tag, message);
    }
}
