/*
 * Schedules a repeating alarm that starts UpdateWidgetService with the ids of all this provider's
 * widgets, and cancels that alarm when the provider is disabled. Broadcasts that carry an "ids"
 * extra go straight to onUpdate; all others get the standard provider handling.
 */
package ca.lorronix.islamicwidgetfree.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {
	private static final String ACTION_CLICK = "ACTION_CLICK";
	  /**
	   * Cached alarm intent; onUpdate builds it only when this field is null.
	   */
	  private PendingIntent service = null;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	        int[] appWidgetIds) {
		
		Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(context).getString("refreshrate",
						"0"));
		AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar start = Calendar.getInstance();
        // Calendar is lenient by default, so day-of-year -8 resolves to late December of the
        // previous year. The current hour is kept and the minute, second and millisecond are
        // zeroed, so the start time lies in the past and the alarm fires at once.
        start.set(Calendar.DAY_OF_YEAR, -8);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
     
        ComponentName thisWidget = new ComponentName(context,
        		WidgetProvider.class);
        // The ids passed in are not used; the service gets every current widget id of this
        // provider.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        Intent intent = new Intent(context.getApplicationContext(),
        		UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        if (service == null)
        	service = PendingIntent.getService(context,0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Repeats every 30,000 ms (30 s) on wall-clock time; RTC alarms do not wake the device.
        m.setRepeating(AlarmManager.RTC, start.getTime().getTime(),
                 1000*30, service);
    }


	public String updateTest(int k) {
		int r = k +5;
		return Integer.toString(r);

	}

	@Override
	public void onDisabled(Context context) {
		AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A fresh provider instance handles this broadcast, so look up the scheduled intent
		if (service == null) {
			Intent intent = new Intent(context.getApplicationContext(),
					UpdateWidgetService.class);
			// Intent matching ignores extras, so this finds the scheduled intent without the id
			// list; FLAG_NO_CREATE yields null when none exists, and then nothing is cancelled.
			service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		}
		if (service != null)
			m.cancel(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		/* Explicit update request carrying the widget ids */
		if (intent.hasExtra("ids")) {
			int[] ids = intent.getExtras().getIntArray("ids");
			this.onUpdate(context, AppWidgetManager.getInstance(context), ids);
		} else {
			super.onReceive(context, intent);
		}
	}

}
