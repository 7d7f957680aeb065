/*
 * Reuses the whole picture picker and changes only the preference key, which the parent reads
 * through prefKey() when a picture is tapped.
 */
package ca.lorronix.islamicwidgetfree.widget;

import ca.lorronix.islamicwidgetfree.app.activities.App_bg_selector;

/**
 * Offers the same background pictures for the widget; the choice is stored under
 * "widgetBackgroundPic", which UpdateWidgetService reads.
 */
public class Widget_bg_selector extends App_bg_selector {
	@Override
	protected String prefKey() {
		return "widgetBackgroundPic";
	}
}
