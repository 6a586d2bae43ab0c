/*
 * Holds global mutable settings that other classes read directly.
 */
package com.norvatra.activities.api;

public final class ApiSettings {

    public static String baseUrl = "";
    public static boolean debugEnabled = false;

    /**
     * If this is left empty, TradingApi uses the news URL resource instead.
     */
    public static String newsServerUrl = "";
}
