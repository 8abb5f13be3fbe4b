package pelmelin.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Day-level date helpers. Dates travel as "yyyy-MM-dd" strings (a longer server date such as
 * "2020-05-01 13:45:00" is read by its first ten characters) in the device's time zone.
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private static SimpleDateFormat newDayFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        format.setLenient(false);
        return format;
    }

    /**
     * The calendar day of the given time, e.g. "2020-05-01".
     */
    public static String toString(long timeMillis) {
        return newDayFormat().format(new Date(timeMillis));
    }

    /**
     * Milliseconds since the epoch at the start of the given day, or 0 when the text is not a
     * date.
     */
    public static long getTimestamp(String date) {
        Date parsed = parseDay(date);
        return parsed != null ? parsed.getTime() : 0;
    }

    /**
     * Whole days from the given date to today, e.g. 0 for today and 7 for a week ago. A text that
     * is not a date gives 0.
     */
    public static int getDayDiff(String date) {
        Date parsed = parseDay(date);
        if (parsed == null) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Rounded, so a day shortened or lengthened by a daylight saving change still counts as one.
        return Math.round((float) (today.getTimeInMillis() - parsed.getTime()) / TimeUnit.DAYS.toMillis(1));
    }

    private static Date parseDay(String date) {
        if (date == null || date.length() < DAY_PATTERN.length()) {
            return null;
        }
        try {
            return newDayFormat().parse(date.substring(0, DAY_PATTERN.length()));
        } catch (ParseException e) {
            return null;
        }
    }
}
