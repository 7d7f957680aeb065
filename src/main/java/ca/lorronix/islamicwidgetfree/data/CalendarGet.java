package ca.lorronix.islamicwidgetfree.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the date text shown by the widget, either the Islamic or the Gregorian date depending on
 * a preference.
 */
public class CalendarGet {

	public static String Today(Context context) {

		// Get today's date
		Calendar pc = Calendar.getInstance();
		int y = pc.get(Calendar.YEAR);
		int m = pc.get(Calendar.MONTH); // months start at 0
		int d = pc.get(Calendar.DAY_OF_MONTH);
		int t = pc.get(Calendar.HOUR_OF_DAY);

		SharedPreferences myPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		// true, the default, means the Islamic date; false switches to the Gregorian one.
		boolean dateType = myPref.getBoolean("dateType", true);
		// Stored as "day+month+year+adj" with a 1-based month, and split apart in getDateString.
		String new_year_update = myPref.getString("new_year_update",
				"14+11+2012+47");

		String display_text = getDateString(y, m, d, t,new_year_update);

		if(!dateType)
		{
			display_text = gregDate();
		}


		return display_text;

	}

	private static String gregDate()
	{
		Calendar pc = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MMM dd, yyyy", Locale.US);

        return dateFormat.format(pc.getTime());
	}


	/**
	 * Counts the days since a stored start date and converts them to an Islamic day, month and
	 * year. Returns "0" when today is before the start date.
	 */
	private static String getDateString(int y, int m, int d, int t,String new_year_update)
	{

        String[] split = new_year_update.split("\\+");
        // The default "14+11+2012+47" gives i_d=14, i_m=10 (0-based), i_y=2012 and adj=47.
        int i_y=Integer.valueOf(split[2]);
        int i_m =Integer.valueOf(split[1])-1;
        int i_d =Integer.valueOf(split[0]);
        int adj =Integer.valueOf(split[3]);

		// Array of the days past to the current month in the year
		int[] month_days = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304,
				334 };

		// Month titles
		String[] months = { "Muharram", "Safar", "Rabia Awal", "Rabia Thani",
				"Jumaada Awal", "Jumaada Thani", "Rajab", "Sha'ban", "Ramadan",
				"Shawwal", "Dhul-Qi'dah", "Dhul-Hijjah" };


		////////                                     Algorithm                                ////////

		// If this year + month + day is not before the start date
		String s;
		if (y > i_y || (y == i_y && (m > i_m || (m == i_m && d >= i_d)))) {
			// Days since the start date
			int days_past;
			// If same month and on or past the start day, or further months
			// Use the day
			if ((m == i_m && d >= i_d) || m > i_m)
				days_past = (int) ((y - i_y) * 365.2425 + month_days[m] + d
						- month_days[i_m] - i_d);
			// Else use prev year
			else
				days_past = (int) ((y - i_y - 1) * 365.2425 + month_days[m] + d + adj);

			// t>17 means hour 18 or later.
			if(t>17) // After 6pm want the next day for islamic date
				days_past++;

			// /////////////// Convert days into hijri date
			//
			int y_mi = (int) (days_past / 354.36);
			// Example: days_past 400 gives y_mi 1 and day_year (int)(400-354.36) = 45.
			int day_year = (int) (days_past - y_mi * 354.36);
			// Day 1 is 1 Muharram, so day 0 is the last day of the year before: 29 Dhul-Hijjah.
			if (day_year == 0) {
				y_mi--;
				day_year = 354;
			}
			int day1 = day_year;
			int month1 = 1;
			// Subtract alternating 30 and 29 day months until the day fits in a month
			int i = 0;
			// Months alternate between 30 and 29 days, starting with 30. Example: day1 45 minus 30
			// gives 15 in month 2.
			while (i < day_year) {
				// A day of exactly 30 in a 30-day month stays in that month.
				if (day1 == 30 && ((i + 1) % 2) == 1)
					break;
				if (day1 > 29) {
					if (((i + 1) % 2) == 0) {
						day1 -= 29;
						month1++;
					} else {
						day1 -= 30;
						month1++;
					}
				} else
					break;
				i++;
			}
			String d_m = Integer.toString(day1);
			// Years count up from 1434 at the start date, and y_mi is the number of whole
			// 354.36-day years since then.
			String y_m = Integer.toString(y_mi + 1434);
			// day_year is at most 354, so month1 stays within 1 to 12.
			String m_m = months[month1 - 1];

			s = d_m + " " + m_m + " " + y_m;
		} else {
			s = "0";
		}

		return s;
	}

}
