/*
 * Computes the wait in milliseconds until a given wall-clock time.
 */
package base.common.app.tool.time;

import java.util.Calendar;

public class TimeUtil {

    /**
     * Milliseconds from now until the next hour:minute on the clock: today if that time is still
     * ahead, otherwise tomorrow.
     */
    public static long getDelayToTime(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        // An equal time also rolls over, so the result is always positive: at 14:30, a target of
        // 08:00 moves to tomorrow and gives 63,000,000 ms (17.5 hours).
        if (!target.after(now)) {
            target.add(Calendar.DAY_OF_MONTH, 1);
        }
        return target.getTimeInMillis() - now.getTimeInMillis();
    }
}
