/*
 * Test helpers that run the app under Robolectric the way a user and the system would. They cover
 * launching from the launcher intent, answering the licence dialog, tapping drawer and list rows
 * by their text, reading the bundled database directly, and firing the widget's alarm. Tap helpers
 * call idle() afterwards, so posted work such as fragment transactions has run before the test
 * looks. rows() goes through the same static connection as the app, so tests see bookmark changes
 * made either way.
 */
package ca.lorronix.islamicwidgetfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;
import ca.lorronix.islamicwidgetfree.data.DataBaseRequests;
import ca.lorronix.islamicwidgetfree.data.DatabaseHelper;
import ca.lorronix.islamicwidgetfree.widget.UpdateWidgetService;
import ca.lorronix.islamicwidgetfree.widget.WidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app the way a user and Android do, for the tests.
 */
public final class Drive {
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/**
	 * Runs everything queued on the main looper; without this, fragment commits and dialog
	 * dismissals posted by a click would not be visible yet.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens MainScreen from its launcher entry, as the launcher icon does. */
	public static MainScreen open() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() takes the activity through create, start, resume and visible, so the options
		// menu and the licence dialog exist when this returns.
		MainScreen screen = Robolectric.buildActivity(MainScreen.class, launcher).setup().get();
		idle();
		return screen;
	}

	/** The licence agreement's dialog when it is showing, else null. */
	public static AlertDialog eula() {
		// getShownDialogs also lists dialogs that were dismissed, so only a dialog that is still
		// showing and has the licence title counts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& app().getString(R.string.eula_title).equals(shadowOf((AlertDialog) dialog).getTitle().toString()))
				return (AlertDialog) dialog;
		}
		return null;
	}

	/** Opens MainScreen and accepts the licence agreement in its own dialog when it shows. */
	public static MainScreen launch() {
		MainScreen screen = open();
		AlertDialog eula = eula();
		// No dialog means this version's answer is already stored, so launch() works on both a
		// first and a later run.
		if (eula != null) {
			eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		return screen;
	}

	/** Taps the row of a drawer list (R.id.left_drawer or R.id.bottom_drawer) that shows text. */
	public static void drawer(MainScreen screen, int listId, String text) {
		ListView list = (ListView) screen.findViewById(listId);
		// Only the position matters in this tap; the view is null and the id is 0.
		list.performItemClick(null, position(list, R.id.textView, text), 0);
		idle();
	}

	/** The position of the row whose view textId shows text. */
	public static int position(ListView list, int textId, String text) {
		// A missing text fails the test instead of tapping the wrong row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(list, i, textId).equals(text))
				return i;
		}
		throw new AssertionError("no row " + text);
	}

	public static String text(ListView list, int position, int textId) {
		// Each row is built from the adapter rather than taken from the screen, so rows scrolled
		// out of view are read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	/** The texts of view textId in every row of the list. */
	public static List<String> texts(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(text(list, i, textId));
		return texts;
	}

	public static ListView list(FragmentActivity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** The options menu item with this title (MainScreen routes Settings and Help by title). */
	public static MenuItem itemTitled(Activity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(menu.getItem(i).getTitle()))
				return menu.getItem(i);
		throw new AssertionError("no item " + title);
	}

	public static Fragment content(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Every row of the bundled database: Source, Source_print, Book, Saying, Subject, bookmark. */
	public static List<String[]> rows() {
		DatabaseHelper db = new DatabaseHelper(app());
		DataBaseRequests.openDB(db);
		// Columns are fetched in this order, so row[0] is Source, row[2] Book, row[3] Saying,
		// row[4] Subject and row[5] bookmark, which are the indices the tests use.
		Cursor c = db.query("full_table", new String[]{"Source", "Source_print", "Book", "Saying", "Subject", "bookmark"},
				null, null, null, null, null);
		List<String[]> rows = new ArrayList<String[]>();
		while (c.moveToNext())
			rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)});
		c.close();
		// Fails early if the bundled database was not built or holds only a single row.
		assertTrue(rows.size() > 1);
		return rows;
	}

	/** The sayings of the rows whose column (an index into a row of rows()) holds value, any case. */
	public static List<String> sayingsWhere(int column, String value) {
		List<String> sayings = new ArrayList<String>();
		for (String[] row : rows())
			if (row[column].equalsIgnoreCase(value))
				sayings.add(row[3]);
		return sayings;
	}

	public static String[] row(String saying) {
		for (String[] row : rows())
			if (row[3].equals(saying))
				return row;
		throw new AssertionError("no row " + saying);
	}

	/** Enables only the given widget sources (the preference keys DataBaseRequests.getRandom reads). */
	public static void onlySources(String... keys) {
		SharedPreferences.Editor editor = prefs().edit();
		// Every source key is written, true only for those passed, so no earlier setting leaks in;
		// with no keys given, all sources are off.
		for (String key : new String[]{"Muhammad", "Ali", "Quran", "Bakr", "Fatima", "Rumi", "Umar", "Uthman", "Shams"})
			editor.putBoolean(key, Arrays.asList(keys).contains(key));
		editor.commit();
	}

	public static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** Places one widget on the home screen; Android then calls the provider's onUpdate. */
	public static int placeWidget() {
		return shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetProvider.class, R.layout.widget_layout);
	}

	/** Fires the widget's alarm and runs the service it starts; returns the widget's views. */
	public static View runWidgetUpdate(int widgetId) throws Exception {
		// Sending the scheduled alarm's PendingIntent starts UpdateWidgetService, which
		// Robolectric only records, so the service is then built and its start command run by
		// hand.
		alarms().peekNextScheduledAlarm().operation.send();
		idle();
		Intent started = shadowOf(app()).getNextStartedService();
		// startCommand(0, 1) means no flags and start id 1.
		Robolectric.buildService(UpdateWidgetService.class, started).create().startCommand(0, 1);
		return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
	}
}
