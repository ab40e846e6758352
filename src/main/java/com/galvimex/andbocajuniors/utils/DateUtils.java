/*
 * Parses and formats dates with SimpleDateFormat instances cached per pattern string, all set to
 * the es-ES locale and UTC. formatDateWithDefaultLocale shifts the instant by the device zone
 * offset so the UTC formatter prints local wall-clock time.
 */
package com.galvimex.andbocajuniors.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class DateUtils {

    private static final String TAG = DateUtils.class.getSimpleName();
    private static final Map<String, SimpleDateFormat> sFormatters = new ConcurrentHashMap<String, SimpleDateFormat>();

    /**
     * Returns null instead of throwing when dateString does not match format.
     */
    public static Date parseDate(String format, String dateString) {
        final SimpleDateFormat formatter = getFormat(format);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException ex) {
            date = null;
        }
        return date;
    }

    public static String formatDate(String format, long timeUTC0) {
        return formatDate(format, new Date(timeUTC0));
    }

    /**
     * Adding the offset makes the UTC formatter show local time: with an offset of -3 h (-10800000
     * ms), an instant of 12:00 UTC is formatted as 09:00.
     */
    public static String formatDateWithDefaultLocale(String format, long timeUTC0) {
        long timeZoneOffset = getTimeZoneOffset(timeUTC0);
        return formatDate(format, new Date(timeUTC0 + timeZoneOffset));
    }

    public static String formatDate(String format, Date date) {
        final SimpleDateFormat formatter = getFormat(format);
        return formatter.format(date);
    }

    private static SimpleDateFormat getFormat(String format) {
        // The first request for a pattern builds and stores its formatter, and later calls with
        // the same string reuse it.
        SimpleDateFormat formatter = sFormatters.get(format);
        if (formatter == null) {
            // Any exceptions thrown here are a coder error -- incorrect format string.
            formatter = new SimpleDateFormat(format, new Locale("es", "ES"));
            // Formatters always work in UTC.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            sFormatters.put(format, formatter);
        }
        return formatter;
    }

    /**
     * Offset of the device default time zone at that instant, in milliseconds, including daylight
     * saving when it applies.
     */
    public static long getTimeZoneOffset(long timeUTC0) {
        TimeZone tz = TimeZone.getDefault();

        return tz.getOffset(timeUTC0);
    }

}
