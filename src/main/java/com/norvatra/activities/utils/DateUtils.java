/*
 * Date string helpers built on SimpleDateFormat, with a new formatter on each call so no formatter
 * is shared across threads. formatDate converts compact dates to day/month/year display form, and
 * parseDateTime reads day/month/year timestamps.
 */
package com.norvatra.activities.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils
{
    /**
     * Converts yyyyMMdd into dd/MM/yyyy. Null input gives today's date in that form, and
     * unparseable input gives null. Parsing is lenient, so out-of-range fields such as month 13
     * roll into the next year.
     */
    public static String formatDate(String input)
    {
        String result = null;
        if (input != null)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try
            {
                Date date = dateFormat.parse(input);
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                result = dateFormat.format(date);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            result = dateFormat.format(new Date());
        }

        return result;
    }

    public static Date parseDateTime(String dateTime)
    {
        // A single M accepts one- or two-digit months. Parse failures are printed and give null.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date date = null;
        try
        {
            date = sdf.parse(dateTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return date;
    }
}
