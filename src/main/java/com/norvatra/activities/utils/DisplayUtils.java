/*
 * Measures the screen size once from the default display and keeps it in a shared instance. It
 * also converts yyyyMMdd date strings to dd/MM/yyyy.
 */
package com.norvatra.activities.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DisplayUtils {

    public int screenWidth = 0;
    public int screenHeight = 0;
    private static DisplayUtils instance;

    private Context context = null;

    private DisplayUtils(Context context) {
        // With a null context, both size fields stay 0.
        if (null == context) return;
        this.context = context;

        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;

    }

    public static DisplayUtils getInstance(Context context) {
        // A later non-null context replaces the stored one, but the size is never measured again.
        // If the first call passed null, the dimensions stay 0.
        if (null != instance && null != context) instance.context = context;
        instance = (null == instance) ? new DisplayUtils(context) : instance;
        return instance;
    }

    public static String formatDate(String strDate) {

        String strFormattedDate = "";
        // Null, empty or unparsable input gives an empty string. Parse errors are printed and then
        // ignored.
        if (strDate != null && strDate.length() > 0) {
            SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date convertedDate = null;
            try {
                convertedDate = originalDateFormat.parse(strDate);
                SimpleDateFormat desiredDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                strFormattedDate = desiredDateFormat.format(convertedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strFormattedDate;
    }

}
