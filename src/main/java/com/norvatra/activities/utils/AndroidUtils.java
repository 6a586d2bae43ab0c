/*
 * Static helpers for Android UI and device queries. They cover cached font loading, theme
 * attribute lookups behind the news-level and price-change colours, soft keyboard control, and dp
 * and colour conversion. They also read the app version name and the wlan0 hardware address. The
 * typeface cache sits in static fields shared by all callers; the other helpers keep no state and
 * take the Context they need per call. getInstance hands out one shared object, though every
 * helper is static.
 */
package com.norvatra.activities.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvatra.activities.R;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class AndroidUtils
{
    private static AndroidUtils instance;
    /**
     * Each font is created on the first request for its path and reused for the life of the
     * process.
     */
    private static Typeface boldFont, mediumFont;

    /**
     * Only the two exact asset paths are recognised; any other name returns null without loading
     * anything. The context of the first call for each font is the one used to read the asset.
     */
    public static Typeface loadTypeface(Context context, String name)
    {
        if (name.equals("font/Roboto-Bold.ttf"))
        {
            if (boldFont == null)
                boldFont = Typeface.createFromAsset(context.getAssets(), name);
            return boldFont;
        }
        else if (name.equals("font/Roboto-Medium.ttf"))
        {
            if (mediumFont == null)
                mediumFont = Typeface.createFromAsset(context.getAssets(), name);
            return mediumFont;
        }

        return null;
    }

    /**
     * Levels of 700 and above use the leap colour and levels 400 to 499 use the ace colour;
     * everything else, including 500 to 699, falls back to the main text colour. For example 450
     * gives ace and 550 gives main.
     */
    public static int getStatusTextColor(Context context, int newsLevel)
    {
        int colorId = R.attr.main_text_color;
        if (newsLevel >= 700)
            colorId = R.attr.leap_text_color;
        else if (newsLevel >= 400 && newsLevel < 500)
            colorId = R.attr.ace_text_color;

        return resolveAttrData(context, colorId);
    }

    /**
     * 51 and above maps to the up colour, 1 to 50 to the down colour, and 0 or less to the neutral
     * colour; so 51 is up, 50 is down and 0 is neutral.
     */
    public static int getChangeTextColor(Context context, int change)
    {
        int attrId = R.attr.non_selected_color_light;

        if (change >= 51)
            attrId = R.attr.up_text_color;
        else if (change > 0 && change < 51)
            attrId = R.attr.down_text_color;

        return resolveAttrData(context, attrId);
    }

    /**
     * Attribute 0 short-circuits to 0. An attribute the theme cannot resolve also yields 0,
     * because a fresh TypedValue starts with resourceId 0.
     */
    public static int resolveAttrResourceId(Context context, int attr)
    {
        if (attr == 0)
            return 0;

        TypedValue typedValue = new TypedValue();
        // Passing true follows references, so the resource ID of the final value is returned.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Any lookup failure keeps the hard-coded fallback name.
     */
    public static String getAppVersionName(Context context)
    {
        String version = "1.0.0";
        try
        {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {

        }

        return version;
    }

    /**
     * Returns the hardware address of the first interface named wlan0, in any case, as
     * colon-separated hex. It returns an empty string when no such interface exists, it has no
     * address, or the lookup throws.
     */
    public static String getMacAddress()
    {
        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all)
            {
                if (nif.getName().equalsIgnoreCase("wlan0"))
                {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null)
                        return "";

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes)
                    {
                        // Masking with 0xFF turns signed bytes into 0 to 255. No zero padding is
                        // added, so the bytes 0x0A and 0xFF become a:ff.
                        res1.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    // Removes the colon left after the last byte.
                    if (res1.length() > 0)
                        res1.deleteCharAt(res1.length() - 1);

                    return res1.toString();
                }
            }
        }
        catch (Exception ex)
        {

        }
        return "";
    }

    /**
     * Returns the raw data word of the resolved attribute, which is the ARGB value for a colour
     * attribute. Success is not checked, so an unresolved attribute gives 0.
     */
    public static int resolveAttrData(Context context, int attr)
    {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * A null data string is rejected up front, and an empty charset name is rejected.
     */
    public static byte[] getBytes(String data, String charset)
    {
        if (data == null) 
        {
            throw new IllegalArgumentException("data may not be null");
        }

        if (charset.length() == 0) 
        {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        try
        {
            return data.getBytes(charset);
        }
        catch (UnsupportedEncodingException e)
        {
            // An unsupported charset name falls back to the platform default encoding instead of
            // failing.
            return data.getBytes();
        }
    }

    /**
     * The view must be attached to a window, since its window token tells the input method which
     * window to hide the keyboard for.
     */
    public static void hideKeyboard(Context context, View et)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard's current state rather than forcing it open.
     */
    public static void showKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static synchronized AndroidUtils getInstance()
    {
        if (instance == null)
            instance = new AndroidUtils();

        return instance;
    }

    /**
     * Uses system display metrics, not the context's, and truncates; at density 1.5, 3 dp gives
     * 4.5 and so 4 px.
     */
    public static int dpToPx(int dp)
    {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int px = (int) (dp * density);
        return px;
    }

    /**
     * API 23 and above go through ContextCompat, which applies the theme. Older versions use the
     * plain Resources lookup.
     */
    public static final int getColor2(Context context, int id)
    {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 23)
            return ContextCompat.getColor(context, id);
        else
            return context.getResources().getColor(id);
    }
}
