/*
 * Drives the home-screen widget under Robolectric through Drive's helpers: a widget is placed and
 * updated, and its rendered view is read for the date line, the quote and its style. Its buttons
 * are tapped to check which activities they start. The later tests follow two pieces of stored
 * state across updates: lastms plus the widget id, the time of the last text change, which with
 * refreshrate decides when a new quote may show; and wdgPrefTextBool, which leaving Pref sets so
 * the next update keeps the shown text. Alarms show that updates are scheduled and stopped.
 */
package ca.lorronix.islamicwidgetfree.widget;

import static ca.lorronix.islamicwidgetfree.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;
import ca.lorronix.islamicwidgetfree.app.activities.Pref;
import ca.lorronix.islamicwidgetfree.app.fragments.SwipeFragmentActivity;
import ca.lorronix.islamicwidgetfree.data.CalendarGet;
import ca.lorronix.islamicwidgetfree.data.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** Taps a widget button and returns the activity it starts. */
	private static Intent tap(View widget, int id) {
		widget.findViewById(id).performClick();
		idle();
		// Returns and consumes the next recorded start, or null if there is none, so each tap sees
		// only its own activity.
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void placedWidgetShowsTheDateAndAQuoteInItsStyle() throws Exception {
		// The assertions below tie these choices to white text, 25 sp and the custom_1 background.
		prefs().edit().putString("bgcolorwidget", "2").putString("widgettextsize", "25").putString("wdgtextcolor", "2").commit();
		View widget = runWidgetUpdate(placeWidget());

		assertEquals(CalendarGet.Today(app()), text(widget, R.id.textView1));
		String shown = text(widget, R.id.update);
		// The saying is the text before the first blank line; the expected layout is the saying, a
		// blank line, a tab and dash with field 1, then a new line with " from " and field 2.
		String[] row = row(shown.substring(0, shown.indexOf("\n\n")));
		assertEquals(row[3] + "\n\n\t-" + row[1] + "\n from " + row[2], shown);
		TextView quote = (TextView) widget.findViewById(R.id.update);
		assertEquals(Color.WHITE, quote.getCurrentTextColor());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, app().getResources().getDisplayMetrics()),
				quote.getTextSize(), 0.01);
		assertEquals(R.drawable.custom_1, shadowOf(quote.getBackground()).getCreatedFromResId());

		assertEquals(Pref.class.getName(), tap(widget, R.id.settingsB).getComponent().getClassName());
		Intent open = tap(widget, R.id.shareB);
		assertEquals(row[3], ((Quote) open.getSerializableExtra("widget_quote")).getSaying());
		SwipeFragmentActivity quoteScreen = Robolectric.buildActivity(SwipeFragmentActivity.class, open).setup().get();
		quoteScreen.onBackPressed();
		// Back from the quote screen opened by the widget must start MainScreen.
		assertEquals(MainScreen.class.getName(), shadowOf(quoteScreen).getNextStartedActivity().getComponent().getClassName());

		// The last widget removed: Android tells the provider, which stops the updates.
		new WidgetProvider().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void widgetSettingsBackKeepsTheTextAndUpdatesTheWidget() throws Exception {
		onlySources("Rumi");
		int id = placeWidget();
		View widget = runWidgetUpdate(id);
		String shown = text(widget, R.id.update);
		// Three days back, past the once-daily interval, so only the kept-text flag can stop a
		// change.
		long longAgo = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000;
		prefs().edit().putLong("lastms" + id, longAgo).commit();
		// With only Shams enabled, a new quote could not match the Rumi text held in shown.
		onlySources("Shams");

		Pref pref = Robolectric.buildActivity(Pref.class, tap(widget, R.id.settingsB)).setup().get();
		assertEquals("Random", pref.findPreference("updatePref").getSummary());
		assertEquals("Once daily", pref.findPreference("refreshrate").getSummary());
		assertEquals("Default", pref.findPreference("widgettextsize").getSummary());
		assertEquals("Black", pref.findPreference("wdgtextcolor").getSummary());
		ListPreference background = (ListPreference) pref.findPreference("bgcolorwidget");
		assertEquals("Default", background.getSummary());
		// setValue does not call the change listener, so the test calls it by hand; the picker it
		// starts is read below.
		assertTrue(background.getOnPreferenceChangeListener().onPreferenceChange(background, "20"));
		background.setValue("20");
		Intent picker = shadowOf(pref).getNextStartedActivity();
		Widget_bg_selector selector = Robolectric.buildActivity(Widget_bg_selector.class, picker).setup().get();
		ImageView first = (ImageView) ((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		first.performClick();
		int picture = prefs().getInt("widgetBackgroundPic", 0);
		assertEquals(shadowOf(first.getDrawable()).getCreatedFromResId(), picture);

		((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarms().peekNextScheduledAlarm().operation);
		pref.onBackPressed();
		idle();
		assertTrue(pref.isFinishing());
		assertTrue(prefs().getBoolean("wdgPrefTextBool", false));
		assertNotNull("the provider took the update broadcast and set its alarm again", alarms().peekNextScheduledAlarm());

		widget = runWidgetUpdate(id);
		assertEquals("the text is kept although only Shams is enabled and the interval has passed", shown, text(widget, R.id.update));
		assertEquals(picture, shadowOf(widget.findViewById(R.id.update).getBackground()).getCreatedFromResId());
		assertEquals("keeping the text is no change: the interval still counts from the last one",
				longAgo, prefs().getLong("lastms" + id, 0));
		// That update clears the flag, so the text is kept once only.
		assertFalse(prefs().getBoolean("wdgPrefTextBool", true));
	}

	@Test
	public void prefDropsTheTextWhenASourceIsToggled() {
		Pref pref = Robolectric.buildActivity(Pref.class).setup().get();
		((CheckBoxPreference) pref.findPreference("Rumi")).setChecked(false);
		pref.onBackPressed();
		// Toggling a source's checkbox and then leaving leaves the flag false, so the next update
		// is free to change the text.
		assertFalse(prefs().getBoolean("wdgPrefTextBool", true));
	}

	/** The quote that a tap on the widget opens is the one it shows. */
	private static void assertLinkOpensShown(View widget) {
		Quote linked = (Quote) tap(widget, R.id.update).getSerializableExtra("widget_quote");
		assertTrue(text(widget, R.id.update).startsWith(linked.getSaying() + "\n\n"));
	}

	@Test
	public void textChangesOnlyOnceTheIntervalHasPassedAndTheLinkFollowsIt() throws Exception {
		onlySources("Rumi");
		int id = placeWidget();
		View widget = runWidgetUpdate(id);
		String first = text(widget, R.id.update);
		// Stored by the first update; later steps move it back to stand for elapsed time.
		long changedAt = prefs().getLong("lastms" + id, 0);
		assertLinkOpensShown(widget);

		onlySources("Shams");
		widget = runWidgetUpdate(id);
		assertEquals("once daily: within the day the text stays", first, text(widget, R.id.update));
		assertEquals(changedAt, prefs().getLong("lastms" + id, 0));
		assertLinkOpensShown(widget);

		// Twenty-five hours back passes the once-daily interval, so the next update may change the
		// text.
		prefs().edit().putLong("lastms" + id, changedAt - 25L * 60 * 60 * 1000).commit();
		widget = runWidgetUpdate(id);
		String second = text(widget, R.id.update);
		// A first field of shams shows the new text came from the only enabled source.
		assertEquals("shams", row(second.substring(0, second.indexOf("\n\n")))[0]);
		assertLinkOpensShown(widget);

		onlySources("Rumi");
		// Rumi is enabled again, so any change would be visible; per the assertion, 11 hours is
		// still under the twice-daily interval.
		prefs().edit().putString("refreshrate", "2").putLong("lastms" + id, System.currentTimeMillis() - 11L * 60 * 60 * 1000).commit();
		widget = runWidgetUpdate(id);
		assertEquals("twice daily: after 11 hours the text stays", second, text(widget, R.id.update));
		assertLinkOpensShown(widget);
	}
}
