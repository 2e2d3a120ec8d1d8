/*
 * Lazily created singleton whose daysBetween divides the millisecond gap between two dates by one
 * 24-hour day.
 */
package app.util;

import java.util.Date;

public class DateUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static DateUtil instance = null;

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    /**
     * Whole days elapsed from one date to the other; negative when to is before from.
     */
    public int daysBetween(Date from, Date to) {
        // Integer division truncates toward zero: 36 hours gives 1, and minus 36 hours gives -1,
        // not -2.
        return (int) ((to.getTime() - from.getTime()) / DAY_MILLIS);
    }
}
