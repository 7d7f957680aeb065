/*
 * A single Robolectric test used as a runner rather than a check. It opens MainScreen from the
 * launcher intent and prints the action-bar title. It then places a widget, fires its alarm, runs
 * the update service and prints the widget's date and quote. Finally it draws the activity's decor
 * view into a bitmap and writes it as a PNG. It asserts nothing, so it fails only if a step
 * throws.
 */
package ca.lorronix.islamicwidgetfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;
import ca.lorronix.islamicwidgetfree.widget.UpdateWidgetService;
import ca.lorronix.islamicwidgetfree.widget.WidgetProvider;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app in its host, Robolectric: MainScreen as the launcher icon opens it, then one
 * home-screen widget placed and updated. Prints the screen's title and the widget's date and quote,
 * and saves a picture of the screen as target/screen.png. Run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The licence dialog is left unanswered here; only the activity's own window is drawn into
		// the picture below.
		MainScreen screen = Robolectric.buildActivity(MainScreen.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		System.out.println("Title: " + screen.getSupportActionBar().getTitle());

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Robolectric schedules alarms without firing them; send() delivers the PendingIntent now,
		// and the service it starts is only recorded, hence the next two lines.
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		Robolectric.buildService(UpdateWidgetService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		View widget = widgets.getViewFor(id);
		System.out.println("\nWidget date: " + ((TextView) widget.findViewById(R.id.textView1)).getText());
		System.out.println("Widget quote: " + ((TextView) widget.findViewById(R.id.update)).getText());

		View root = screen.getWindow().getDecorView();
		// Native graphics mode makes draw() render real pixels, and the view already has a size
		// because setup() laid it out.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The relative path resolves against the working directory, which under Maven is the
		// module root where target/ exists.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: target/screen.png");
	}
}
