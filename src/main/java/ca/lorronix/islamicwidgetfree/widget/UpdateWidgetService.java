/*
 * Refreshes every app widget id passed in the start intent. For each widget it writes today's date
 * and picks a random quote. It then uses the saved refresh mode, and that widget's last change
 * time and day, to show either the new quote or the text saved under "wdgPrefText" plus the id.
 * Next it applies the stored background, text size and colour choices, and attaches links to
 * settings and to a share screen that carries the quote. Per-widget state lives in the default
 * shared preferences, keyed by widget id, and after the loop the one-shot "wdgPrefTextBool" flag
 * is cleared and the service stops itself.
 */
package ca.lorronix.islamicwidgetfree.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.activities.Pref;
import ca.lorronix.islamicwidgetfree.app.fragments.SwipeFragmentActivity;
import ca.lorronix.islamicwidgetfree.data.CalendarGet;
import ca.lorronix.islamicwidgetfree.data.DataBaseRequests;
import ca.lorronix.islamicwidgetfree.data.Quote;

import java.util.Calendar;

public class UpdateWidgetService extends Service {
	private static final String LOG = "WIDGETLOG";
	/**
	 * Holds the text for the widget being processed; it is reassigned on every loop pass, so after
	 * the loop it holds the last widget's text.
	 */
	private static String fullText = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(LOG, "Called");
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		// Ids come from the extra set in WidgetProvider.onUpdate; directWidgetIds below is only
		// logged.
		int[] allWidgetIds = intent
				.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

		ComponentName thisWidget = new ComponentName(getApplicationContext(),
				WidgetProvider.class);
		int[] directWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		Log.w(LOG, "From Intent" + String.valueOf(allWidgetIds.length));
		Log.w(LOG, "Direct" + String.valueOf(directWidgetIds.length));
		final SharedPreferences defaultPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor defaultEditor = defaultPref.edit();
		// When true, every widget in this run keeps its saved text; the flag is reset to false
		// after the loop, so it affects one run only.
		boolean prefBack = defaultPref.getBoolean("wdgPrefTextBool", false);

		for (int widgetId : allWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.widget_layout);
			Log.w("WidgetExample", String.valueOf(5));
			String dateText = CalendarGet.Today(this);
			Log.i("WidgetExample", dateText);
			remoteViews.setTextViewText(R.id.textView1, dateText);
			// The date is pushed at once, before the quote work, and this same RemoteViews is
			// pushed again below with the rest.
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

			// Update text field
			Quote quote = DataBaseRequests.getRandom(this);
			// The text is the saying, a blank line, then a tab and dash with the source, plus a
			// "from" line only when the book is non-blank after trimming.
			String rt = quote.getSaying() + "\n\n";
			rt += "\t-" + quote.getSource();
			if (quote.getBook().trim().length() > 0)
				rt += "\n from " + quote.getBook();
			fullText = rt;
			Log.i("WidgetExample", "Full TEXT: " + fullText);
			final SharedPreferences myPref = PreferenceManager
					.getDefaultSharedPreferences(UpdateWidgetService.this);
			SharedPreferences.Editor editor = myPref.edit();

			// These preferences are stored as strings and parsed here, so a non-numeric value
			// makes Integer.valueOf throw NumberFormatException; the defaults give border style 0,
			// size 20, black text and refresh mode 0.
			int bgColor = Integer.valueOf(myPref.getString("bgcolorwidget", "0"));
			int textSize = Integer.valueOf(myPref.getString("widgettextsize",
					"20"));
			String prefBackText = myPref.getString("wdgPrefText" + widgetId,
					null);
			int textColor = Integer
					.valueOf(myPref.getString("wdgtextcolor", "0"));
			int refreshTime = Integer.valueOf(myPref.getString("refreshrate",
					"0"));
			// A lastms of 0 means no change was recorded for this widget yet, which leads to the
			// empty branch below and so to a new quote.
			long lastms = myPref.getLong("lastms" + widgetId, 0);
			int lastdate = myPref.getInt("lastday" + widgetId, 0);
			Calendar now = Calendar.getInstance();
			long msNow = now.getTime().getTime();
			// For example, mode 2 keeps the text while msNow < lastms + 43,200,000 (12 h).
			long msDay = DateUtils.DAY_IN_MILLIS;
			boolean changed = true;
			// Only DAY_OF_YEAR is compared, so the same day number in another year counts as the
			// same day.
			int dateToday = now.get(Calendar.DAY_OF_YEAR);
			int hourToday = now.get(Calendar.HOUR_OF_DAY);
			Log.i("WidgetExample", "PrefBack " + prefBack);
			// Keep the previous text unless the refresh interval has passed
			if (prefBack) {
				fullText = prefBackText;
				changed = false;
			} else if (lastms == 0) {
			} else {

				// Modes 0, 2, 4 and 6 keep the text for 1, 0.5, 2 and 7 days after the last
				// change; any value not handled here leaves changed true, so every run takes a new
				// quote.
				if (refreshTime == 0) {
					if (msNow < (lastms + msDay)) {
						fullText = prefBackText;
						changed = false;
					}
				} else if (refreshTime == 2) {
					if (msNow < (lastms + 0.5 * msDay)) {
						fullText = prefBackText;
						changed = false;
					}
				} else if (refreshTime == 4) {
					if (msNow < (lastms + 2 * msDay)) {
						fullText = prefBackText;
						changed = false;
					}
				} else if (refreshTime == 6) {
					if (msNow < (lastms + 7 * msDay)) {
						fullText = prefBackText;
						changed = false;
					}
				} else if (refreshTime == 8) {
					// Modes 8, 10 and 12 change the text only during hour 18, 6 or 12, and once
					// per day. For mode 10 with lastday 99, a run at 06:15 on day 100 takes a new
					// quote and stores day 100, and a run at 06:45 that day keeps it.
					if (hourToday != 18) {
						fullText = prefBackText;
						changed = false;
					} else if (lastdate == dateToday) {
						fullText = prefBackText;
						changed = false;
			
					}
				}
				else if (refreshTime == 10) {
					if (hourToday != 6) {
						fullText = prefBackText;
						changed = false;
					} else if (lastdate == dateToday) {
						fullText = prefBackText;
						changed = false;
			
					}
				} 
				else if (refreshTime == 12) {
					if (hourToday != 12) {
						fullText = prefBackText;
						changed = false;
					} else if (lastdate == dateToday) {
						fullText = prefBackText;
						changed = false;
			
					}
				} 

			}
			// Time and day are stored only on a change, so the keep window counts from the last
			// real change, not the last run.
			if (changed) {
				editor.putLong("lastms" + widgetId, msNow);
				editor.putInt("lastday" + widgetId, dateToday);

			}
			// The text is saved on every pass, kept or new, so the next run can restore it;
			// "WIDGET" holds the text of the most recently processed widget.
			editor.putString("WIDGET", fullText);
			editor.putString("wdgPrefText" + widgetId, fullText);
			editor.apply();
			editor.commit();

			remoteViews.setTextViewText(R.id.update, fullText);
			// The bgColor value picks one drawable for the text, share and settings views, and the
			// layout gets the blackberry colour except in mode 12. Mode 20 uses the resource id
			// saved in widgetBackgroundPic, for the text view only. Values not listed change no
			// background.
			if (bgColor == 0) {
				remoteViews.setInt(R.id.update, "setBackgroundResource",
						R.drawable.border);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.border);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.border);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.color.blackberry);
			} else if (bgColor == 2) {
				remoteViews.setInt(R.id.update, "setBackgroundResource",
						R.drawable.custom_1);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.custom_1);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.custom_1);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.color.blackberry);
			} else if (bgColor == 4) {
				remoteViews.setInt(R.id.update, "setBackgroundResource",
						R.drawable.custom_2);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.custom_2);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.custom_2);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.color.blackberry);
			} else if (bgColor == 6) {
				remoteViews.setInt(R.id.update, "setBackgroundResource",
						R.drawable.custom_3);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.custom_3);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.custom_3);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.color.blackberry);
			} else if (bgColor == 8) {
				remoteViews.setInt(R.id.update, "setBackgroundResource",
						R.drawable.custom_4);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.custom_4);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.custom_4);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.color.blackberry);
			} else if (bgColor == 10) {
				remoteViews.setInt(R.id.update, "setBackgroundResource",
						R.drawable.custom_5);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.custom_5);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.custom_5);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.color.blackberry);
			} else if (bgColor == 12) {
				remoteViews.setInt(R.id.update, "setBackgroundResource",
						R.drawable.custom_6);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.custom_6);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.custom_6);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.drawable.custom_6);
			} else if (bgColor == 20) {
				int backgroundPic = myPref.getInt("widgetBackgroundPic", 0);
				remoteViews.setInt(R.id.update, "setBackgroundResource", backgroundPic);
				remoteViews.setInt(R.id.shareB, "setBackgroundResource",
						R.drawable.border);
				remoteViews.setInt(R.id.settingsB, "setBackgroundResource",
						R.drawable.border);
				remoteViews.setInt(R.id.layout, "setBackgroundResource",
						R.color.blackberry);
			}

			// setTextSize(float) reads the value as scaled pixels.
			remoteViews.setFloat(R.id.update, "setTextSize", textSize);

			// Colour 0 gives black text; every other value gives white.
			if (textColor == 0)
				remoteViews.setTextColor(R.id.update, Color.BLACK);
			else
				remoteViews.setTextColor(R.id.update, Color.WHITE);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
			Intent intentSettings = new Intent(this, Pref.class);
			// Request code 0 with the same intent every time, so all widgets share one settings
			// link.
			PendingIntent intentSettingsP = PendingIntent.getActivity(this, 0,
					intentSettings, 0);
			remoteViews.setOnClickPendingIntent(R.id.settingsB,
					intentSettingsP);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
			Intent shareI = new Intent(this, SwipeFragmentActivity.class);
			// The quote extra always carries this run's random quote, even when the shown text was
			// kept.
			shareI.putExtra("widget_quote", quote);
			shareI.putExtra("type", -1);

			// One link per widget. It takes the new quote only when the shown text changed;
			// otherwise the link made with the text on screen stays.
			PendingIntent sharePI = PendingIntent.getActivity(this, widgetId, shareI,
					changed ? PendingIntent.FLAG_UPDATE_CURRENT : 0);
			remoteViews.setOnClickPendingIntent(R.id.shareB, sharePI);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

			// Tapping the quote text opens the same share screen as the share button.
			remoteViews.setOnClickPendingIntent(R.id.update, sharePI);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

		}
		// commit writes synchronously before stopSelf ends the service.
		defaultEditor.putBoolean("wdgPrefTextBool", false);
		defaultEditor.commit();

		stopSelf();

		super.onStart(intent, startId);
	}

}
