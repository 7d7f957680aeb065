/*
 * Checks the data rules under Robolectric through Drive's prefs() and app() helpers. It covers how
 * SearchStringModify.getProper turns typed words into a clause on Saying, and how
 * CalendarGet.Today counts the Islamic date from the stored new_year_update start and turns a day
 * at 6 pm. It also covers the Gregorian date when dateType is false, and which source
 * DataBaseRequests.getRandom draws from. islamicDateAt fixes the local hour by moving the default
 * time zone, stores a start built from that local date, reads Today, then restores the zone.
 */
package ca.lorronix.islamicwidgetfree.data;

import static ca.lorronix.islamicwidgetfree.Drive.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Test
	public void searchOperatorsJoinWholeWords() {
		// Words are lower-cased and a plain space joins them with OR, while + gives And and -
		// gives And Not.
		assertEquals("Saying Like '%love%' OR Saying Like '%peace%'", SearchStringModify.getProper("Love peace"));
		assertEquals("Saying Like '%love%' And Saying Like '%peace%'", SearchStringModify.getProper("love +peace"));
		assertEquals("Saying Like '%love%' And Saying Not Like '%hate%'", SearchStringModify.getProper("love -hate"));
		assertEquals("leading operators are dropped", "Saying Like '%love%'", SearchStringModify.getProper(" -+love"));
		// The apostrophe is stripped, a - followed by a space still negates the next word, and the
		// comma and doubled spaces act as one plain separator.
		assertEquals("Saying Like '%dont%' And Saying Not Like '%fear%' OR Saying Like '%hope%'",
				SearchStringModify.getProper("don't  - fear,  hope"));
	}

	/** The days before each month of a common year, as CalendarGet counts them. */
	private static final int[] MONTH_DAYS = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

	/**
	 * Given today's year, zero-based Calendar month and day, returns the string stored as
	 * new_year_update; the lambdas join four fields with +.
	 */
	private interface Start {
		String of(int year, int month, int day);
	}

	/** CalendarGet.Today at a local hour of hour, with the start date that start gives for today. */
	private String islamicDateAt(int hour, Start start) {
		TimeZone saved = TimeZone.getDefault();
		try {
			// Example: for hour 20 when UTC reads 3, offset is 17, wrapped below to -7, and
			// GMT-07:00 then reads 20; the two wraps keep it within -11..12.
			int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			if (offset > 12) offset -= 24;
			if (offset < -11) offset += 24;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
			// Read after setDefault, so start gets the local date of the shifted zone.
			Calendar now = Calendar.getInstance();
			prefs().edit().putString("new_year_update",
					start.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))).commit();
			return CalendarGet.Today(app());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void islamicDateCountsFromTheStartDateAndTurnsAtSixPm() {
		Start tomorrow = (y, m, d) -> (d + 1) + "+" + (m + 1) + "+" + y + "+47";
		assertEquals("before the start date", "0", islamicDateAt(10, tomorrow));
		Start today = (y, m, d) -> d + "+" + (m + 1) + "+" + y + "+47";
		assertEquals("the start date before 6 pm ends the year before", "29 Dhul-Hijjah 1433", islamicDateAt(10, today));

		Start yearAgo = (y, m, d) -> d + "+" + (m + 1) + "+" + (y - 1) + "+47";
		assertEquals("10 Muharram 1435", islamicDateAt(10, yearAgo));
		assertEquals("after 6 pm it is the next day", "11 Muharram 1435", islamicDateAt(20, yearAgo));

		// A start later in the month of last year counts the days through adj: 30 days here.
		Start thirtyDays = (y, m, d) -> "32+" + (m + 1) + "+" + (y - 1) + "+" + (30 - MONTH_DAYS[m] - d);
		// In March m is 2, so on day 5 the fourth field is 30 - 59 - 5 = -34.
		assertEquals("30 Muharram 1434", islamicDateAt(10, thirtyDays));
		assertEquals("1 Safar 1434", islamicDateAt(20, thirtyDays));
	}

	@Test
	public void gregorianDateWhenTheIslamicOneIsOff() {
		prefs().edit().putBoolean("dateType", false).commit();
		assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date()), CalendarGet.Today(app()));
	}

	@Test
	public void randomQuoteComesOnlyFromTheEnabledSource() {
		for (String key : new String[]{"Muhammad", "Ali", "Quran", "Bakr", "Fatima", "Rumi", "Umar", "Uthman", "Shams"}) {
			onlySources(key);
			assertEquals(key.toLowerCase(Locale.US), row(DataBaseRequests.getRandom(app()).getSaying())[0]);
		}
		onlySources();
		assertNotNull("with no source enabled, every source serves", DataBaseRequests.getRandom(app()));
	}
}
