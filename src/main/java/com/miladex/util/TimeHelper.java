package com.miladex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts. Full times use the one pattern "yyyy-MM-dd-HH:mm:ss" (no '_', "&&" or "::", which
 * file names and alarm messages use as separators).
 */
public class TimeHelper {
    public static final String FULL_PATTERN = "yyyy-MM-dd-HH:mm:ss";
    private static final String MONTH_FIRST_PATTERN = "MM-dd HH:mm";

    public static String getFullTime(Date date) {
        // A new format per call, since SimpleDateFormat is not thread-safe. Locale.US keeps ASCII
        // digits whatever the device locale.
        return new SimpleDateFormat(FULL_PATTERN, Locale.US).format(date);
    }

    /** The current time as a full time. */
    public static String getFullTimeEn() {
        return getFullTime(new Date());
    }

    /** Parses a full time; null when the text does not match. */
    public static Date getDate(String text) {
        try {
            // Same pattern and locale as getFullTime, so its output parses back, e.g.
            // "2016-01-02-03:04:05".
            return new SimpleDateFormat(FULL_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Short form like "07-24 10:50"; "" for no date. */
    public static String getMonthFirstTime(Date date) {
        return date == null ? "" : new SimpleDateFormat(MONTH_FIRST_PATTERN, Locale.US).format(date);
    }
}
