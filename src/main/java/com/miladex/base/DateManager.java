/*
 * Limits the app to a fixed calendar window. isValid compares the device clock against MIN_DATE
 * and MAX_DATE and records the outcome in the shared _dateStatus. checkValid additionally logs out
 * and stops the background service when the clock is outside the window, then returns that status.
 * shouldStart only reads the last recorded status, which is DATE_VALID until isValid first runs.
 */
package com.miladex.base;

import android.app.Activity;

import com.miladex.util.ActivityHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateManager {

    /**
     * Both bounds are midnight at the start of their day, so any moment after that midnight on the
     * final day already counts as expired.
     */
    private static final Date MAX_DATE = new GregorianCalendar(2016, Calendar.JUNE, 30).getTime();
    private static final Date MIN_DATE = new GregorianCalendar(2013, Calendar.SEPTEMBER, 1).getTime();

    public static final int DATE_VALID = 0;
    public static final int DATE_EARLY = 1;
    public static final int DATE_EXPIRED = 2;

    static private int _dateStatus = DATE_VALID;

    public static int checkValid(Activity activity) {
        // check date
        if (!isValid()) {
            VieApplication app = ((VieApplication) VApplication.context());
            app.doLogout();
            ActivityHelper.stopBGService(activity);
        }

        return _dateStatus;
    }

    public static boolean isValid() {
        boolean isValid = false;
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        // before and after are strict, so a clock exactly on either bound is still valid.
        if (currentDate.before(MIN_DATE)) {
            _dateStatus = DATE_EARLY;
        } else if (currentDate.after(MAX_DATE)) {
            _dateStatus = DATE_EXPIRED;
        } else {
            isValid = true;
            _dateStatus = DATE_VALID;
        }
        return isValid;
    }

    public static boolean shouldStart() {
        return _dateStatus == DATE_VALID;
    }
}
