/*
 * Static date helpers that format and parse ISO-8601 strings in UTC, build display formatters from
 * patterns held by AlphaValues.viewTypeCodes, describe a date relative to now, and normalise a
 * date to 09:00 UTC. Every helper creates a fresh SimpleDateFormat per call, so no formatter
 * instance is shared between callers or threads.
 */
package com.norretec.sortlypro.image;

import android.util.Log;

import com.norretec.sortlypro.utils.AlphaValues;
import com.norretec.sortlypro.utils.RelativeTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateExtensionsKt {
    public static final String getISO8601String(Date date) {
        String format = createIso8601Formatter().format(date);
        return format;
    }

    /**
     * d is in seconds and is converted to milliseconds before being subtracted, e.g. d = 60 moves
     * the instant 60000 ms earlier before RelativeTime.format receives it.
     */
    public static final String distanceOfTimeInWords(Date date, double d) {
        return RelativeTime.format(date.getTime() - ((long) (d * 1000.0d)));
    }

    public static final SimpleDateFormat createIso8601Formatter() {
        // Locale.US fixes digits and symbols regardless of the device locale, and the UTC zone
        // makes output identical for the same instant everywhere.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AlphaValues.viewTypeCodes.getIso8601Pattern(), Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat;
    }

    public static final SimpleDateFormat createDateFormat(String str, String str2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(str2));
        return simpleDateFormat;
    }

    /**
     * Default-argument bridge: mask bit 2 marks the zone as omitted, so a call with mask 2 ignores
     * the passed str2 and uses "UTC".
     */
    public static /* synthetic */ SimpleDateFormat createDateFormat$default(String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            str2 = "UTC";
        }
        return createDateFormat(str, str2);
    }

    /**
     * Tries the primary ISO pattern first, then the fallback pattern (also in UTC), and returns
     * null only when both fail to parse.
     */
    public static final Date parseDate(String str) {
        SimpleDateFormat createIso8601Formatter = createIso8601Formatter();
        Date date;
        try {
            date = createIso8601Formatter.parse(str);
        } catch (ParseException e) {
            try {
                date = createDateFormat$default(AlphaValues.viewTypeCodes.getIso8601FallbackPattern(), null, 2, null).parse(str);
            } catch (ParseException e2) {
                date = null;
            }
        }
        return date;
    }

    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the day is kept in the
     * calendar's zone and only the time changes, e.g. 23:30 becomes 09:00:00.000 on the same day.
     */
    private static final Date setTimeTo9AM(Date date, Calendar calendar) {
        calendar.setTime(date);
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 9, 0, 0);
        // set(year, month, day, hour, minute, second) leaves milliseconds untouched, so they are
        // cleared here to make results for the same day compare equal.
        calendar.set(Calendar.MILLISECOND, 0);
        Date time = calendar.getTime();
        return time;
    }

    /**
     * Uses the ISO pattern in UTC like getISO8601String, but with the device default locale
     * instead of Locale.US.
     */
    public static final String dateToString(Date date) {
        String str = null;
        try {
            // format() declares no ParseException; this guard only lets the handler below compile
            if (false) {
                throw (ParseException) null;
            }
            str = createDateFormat$default(AlphaValues.viewTypeCodes.getIso8601Pattern(), null, 2, null).format(date);
        } catch (ParseException e) {
            Log.d("Date Extension", e.getMessage());
        }
        return str;
    }

    /**
     * Date-only display text is rendered in UTC, not in the device zone.
     */
    public static final SimpleDateFormat getCurrentLocaleDateFormatter() {
        return createDateFormat$default(AlphaValues.viewTypeCodes.getLocaleDatePattern(), null, 2, null);
    }

    public static final String getSimpleDateString(Date date) {
        String format = getCurrentLocaleDateFormatter().format(date);
        return format;
    }

    /**
     * Unlike the date-only formatter, this one uses the device's current time zone, so the shown
     * time follows local time.
     */
    public static final SimpleDateFormat getCurrentLocaleDateTimeFormatter() {
        String localeDateTimePattern = AlphaValues.viewTypeCodes.getLocaleDateTimePattern();
        TimeZone defaultTimeZone = TimeZone.getDefault();
        return createDateFormat(localeDateTimePattern, defaultTimeZone.getID());
    }

    public static final String getSimpleDateStringWithTime(Date date) {
        String format = getCurrentLocaleDateTimeFormatter().format(date);
        return format;
    }

    public static final Date fixTimeToUTC9AM(Date date) {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        return setTimeTo9AM(date, instance);
    }
}
