/*
 * Computes an age in whole years from a "yyyy-MM-dd" date. It subtracts the birth year from the
 * current year, then takes one off if this year's birthday has not come yet. Input that does not
 * parse throws ParseException to the caller.
 */
package pelvitix.com.mobile.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /**
     * Age in whole years today of someone born on the given "yyyy-MM-dd" date.
     */
    public static int GetAge(String date) throws ParseException {
        Calendar born = Calendar.getInstance();
        born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Example: for a birth on the 15th of month 6, checked on the 14th of month 6 eighteen
        // years later, the subtraction gives 18 and the day test lowers it to 17. Checked on the
        // 15th, the age stays 18.
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
