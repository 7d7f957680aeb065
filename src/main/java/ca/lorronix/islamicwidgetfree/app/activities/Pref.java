/*
 * Lets the user edit the widget's settings and refreshes the widget on leaving. onCreate loads the
 * preference screen and copies the stored update method and eight source switches into fields. It
 * also gives each list preference a readable summary and a listener that keeps the summary
 * current. onBackPressed re-reads the stored values and compares them with that copy to decide the
 * stored flag "wdgPrefTextBool", then broadcasts an app widget update for all WidgetProvider
 * instances and closes. onBackPressed depends on onCreate having filled `method` and `people`.
 */
package ca.lorronix.islamicwidgetfree.app.activities;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.widget.WidgetProvider;
import ca.lorronix.islamicwidgetfree.widget.Widget_bg_selector;

public class Pref extends PreferenceActivity
{
	private Context thisContext;
	
	/**
	 * Copies of the source switches as stored when the screen opened; each defaults to true when
	 * its key is unset.
	 */
	boolean quran;
	boolean fatima;
	boolean bakr;
	boolean umar;
	boolean uthman;
	boolean ali;
	boolean shams;
	boolean rumi;
	/**
	 * The switches in a fixed order; onBackPressed builds `people2` in the same order and compares
	 * the two by index.
	 */
	boolean[] people;
	/**
	 * The update method as stored when the screen opened, "Random" if unset; onBackPressed
	 * compares it with the value on leaving.
	 */
	String method;
	int size;
	int color;
	int refresh;
	
	
@SuppressWarnings("deprecation")
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	// Get the preferences from the prefs XML
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.prefs);
	thisContext = this.getApplicationContext();
	
	SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(Pref.this);
	
	// List preferences store their values as strings, so they are parsed here; a stored value that
	// is not a number throws NumberFormatException.
	color = Integer.valueOf(myPref.getString("bgcolorwidget", "0"));
	size = Integer.valueOf(myPref.getString("widgettextsize", "20"));
	refresh = Integer.valueOf(myPref.getString("refreshrate", "0"));
	method = myPref.getString("updatePref", "Random");
	
	quran = myPref.getBoolean("Quran", true);
	fatima = myPref.getBoolean("Fatima", true);
	bakr = myPref.getBoolean("Bakr", true);
	umar = myPref.getBoolean("Umar", true);
	uthman = myPref.getBoolean("Uthman", true);
	ali = myPref.getBoolean("Ali", true);
	shams = myPref.getBoolean("Shams", true);
	rumi = myPref.getBoolean("Rumi", true);
	
	// Index order is quran, fatima, bakr, umar, uthman, ali, shams, rumi, and it must match
	// `people2` in onBackPressed.
	people = new boolean [] {quran, fatima, bakr, umar, uthman, ali, shams, rumi};
	
	Log.i("WidgetExample", "method:" + method);
	Log.i("WidgetExample", "people" + people);
	
	// Generate the config id pref & set the summary text to the stored preference value
	ListPreference configIdPreference = (ListPreference) findPreference("updatePref");
	if(configIdPreference != null)
	{
		// The update method summary shows the stored value itself, with no mapping to a label.
		configIdPreference.setSummary(configIdPreference.getValue());
		
		//set listener for the pref button. when it changes, it'll cause the summary text to change as well
		configIdPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				ListPreference configIdPreference = (ListPreference) preference;
				String newV = (String)newValue;
				configIdPreference.setSummary(newV);
				
				// Returning true accepts the change so the new value is saved; false would reject
				// it and keep the old one.
				return true;
			}
		});
	};
	
	// Generate the bgcolor pref & set the summary text to the stored preference value
		ListPreference bgcolor = (ListPreference) findPreference("bgcolorwidget");
		if(bgcolor != null)
		{
			bgcolor.setSummary(bgcolor.getValue());
			String newV =bgcolor.getValue();
			String show ="";
			// Stored codes are even numbers mapped to colour names, for example "6" gives "Green"
			// and "20" gives "Image"; any other value leaves the summary empty.
			if(newV.equals(Integer.toString(0)))
			{
				show  = "Default";
			}
			else if(newV.equals(Integer.toString(2)))
			{
				show = "Red";
			} 
			else if(newV.equals(Integer.toString(4)))
			{
				show = "Orange";
			}
			else if(newV.equals(Integer.toString(6)))
			{
				show = "Green";
			}
			else if(newV.equals(Integer.toString(8)))
			{
				show = "White";
			}
			else if(newV.equals(Integer.toString(10)))
			{
				show = "Purple";
			}
			else if(newV.equals(Integer.toString(12)))
			{
				show = "Transparent";
			}
			else if(newV.equals(Integer.toString(20)))
			{
				show = "Image";
			}
			
			// Replaces the raw value set just above with the label.
			bgcolor.setSummary(show);
			
			//set listener for the pref button. when it changes, it'll cause the summary text to change as well
			bgcolor.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					ListPreference bgcolor = (ListPreference) preference;
					String newV = (String)newValue;
					String show ="";
					if(newV.equals(Integer.toString(0)))
					{
						show  = "Default";
					}
					else if(newV.equals(Integer.toString(2)))
					{
						show = "Red";
					} 
					else if(newV.equals(Integer.toString(4)))
					{
						show = "Orange";
					}
					else if(newV.equals(Integer.toString(6)))
					{
						show = "Green";
					}
					else if(newV.equals(Integer.toString(8)))
					{
						show = "White";
					}
					else if(newV.equals(Integer.toString(10)))
					{
						show = "Purple";
					}
					else if(newV.equals(Integer.toString(12)))
					{
						show = "Transparent";
					}
					else if(newV.equals(Integer.toString(20)))
					{
						show = "Image";
						// Only a change to "20" opens Widget_bg_selector; showing a stored "20"
						// when the screen opens does not. The call runs on the enclosing activity,
						// with an intent built from the application context.
						Intent i = new Intent(thisContext, Widget_bg_selector.class);
				    	startActivity(i);
						
					}
					
					bgcolor.setSummary(show);
					
					// The value is saved even when the selector screen is opened, so "Image" stays
					// selected.
					return true;
				}
			});
		};
		
		
		//--------------------------------------------
		
		// Generate the refreshrate pref & set the summary text to the stored preference value
					ListPreference refreshrate = (ListPreference) findPreference("refreshrate");
					if(refreshrate != null)
					{
						refreshrate.setSummary(refreshrate.getValue());
						String newV =refreshrate.getValue();
						String show ="";
						// Refresh codes run 0 to 16 in steps of 2; for example "4" gives "Once in
						// 2 days", and other values give an empty summary.
						if(newV.equals(Integer.toString(0)))
						{
							show  = "Once daily";
						}
						else if(newV.equals(Integer.toString(2)))
						{
							show = "Twice daily";
						} 
						else if(newV.equals(Integer.toString(4)))
						{
							show = "Once in 2 days";
						}
						else if(newV.equals(Integer.toString(6)))
						{
							show = "Once weekly";
						}
						else if(newV.equals(Integer.toString(8)))
						{
							show = "Every evening";
						}
						else if(newV.equals(Integer.toString(10)))
						{
							show = "Every morning";
						}
						else if(newV.equals(Integer.toString(12)))
						{
							show = "Every afternoon";
						}
						else if(newV.equals(Integer.toString(14)))
						{
							show = "minute test";
						}
						else if(newV.equals(Integer.toString(16)))
						{
							show = "hour test";
						}
						
						refreshrate.setSummary(show);
						
						//set listener for the pref button. when it changes, it'll cause the summary text to change as well
						refreshrate.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
						{
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) 
							{
								// Same code-to-label mapping as the opening summary, applied to
								// the newly chosen value.
								ListPreference refreshrate = (ListPreference) preference;
								String newV = (String)newValue;
								String show ="";
								if(newV.equals(Integer.toString(0)))
								{
									show  = "Once daily";
								}
								else if(newV.equals(Integer.toString(2)))
								{
									show = "Twice daily";
								} 
								else if(newV.equals(Integer.toString(4)))
								{
									show = "Once in 2 days";
								}
								else if(newV.equals(Integer.toString(6)))
								{
									show = "Once weekly";
								}
								else if(newV.equals(Integer.toString(8)))
								{
									show = "Every evening";
								}
								else if(newV.equals(Integer.toString(10)))
								{
									show = "Every morning";
								}
								else if(newV.equals(Integer.toString(12)))
								{
									show = "Every afternoon";
								}
								else if(newV.equals(Integer.toString(14)))
								{
									show = "minute test";
								}
								else if(newV.equals(Integer.toString(16)))
								{
									show = "hour test";
								}
								
								refreshrate.setSummary(show);
								
								return true;
							}
						});
					};
					
					//----------------------------------------
					
					// Generate the textsize pref & set the summary text to the stored preference value
					ListPreference textSize = (ListPreference) findPreference("widgettextsize");
					if(textSize != null)
					{
						textSize.setSummary(textSize.getValue());
						String newV =textSize.getValue();
						String show ="";
						// Text size codes are 15, 20, 25 and 32, with "20" labelled Default,
						// matching the default used when reading "widgettextsize"; other values
						// give an empty summary.
						if(newV.equals(Integer.toString(20)))
						{
							show  = "Default";
						}
						else if(newV.equals(Integer.toString(15)))
						{
							show = "Small";
						} 
						else if(newV.equals(Integer.toString(25)))
						{
							show = "Large";
						}
						else if(newV.equals(Integer.toString(32)))
						{
							show = "Extra Large";
						}
						
						textSize.setSummary(show);
						
						//set listener for the pref button. when it changes, it'll cause the summary text to change as well
						textSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
						{
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) 
							{
								ListPreference textSize = (ListPreference) preference;
								String newV = (String)newValue;
								String show ="";
								if(newV.equals(Integer.toString(20)))
								{
									show  = "Default";
								}
								else if(newV.equals(Integer.toString(15)))
								{
									show = "Small";
								} 
								else if(newV.equals(Integer.toString(25)))
								{
									show = "Large";
								}
								else if(newV.equals(Integer.toString(32)))
								{
									show = "Extra Large";
								}
								
								textSize.setSummary(show);
								
								return true;
							}
						});
					};
					
		//-----------------------------
					
					// Generate the wdgtextcolor pref & set the summary text to the stored preference value
					ListPreference textColor = (ListPreference) findPreference("wdgtextcolor");
					if(textColor != null)
					{
						textColor.setSummary(textColor.getValue());
						String newV = textColor.getValue();
						String show ="";
						// Text colour codes: "0" is Black and "2" is White; anything else leaves
						// the summary empty.
						if(newV.equals(Integer.toString(0)))
						{
							show  = "Black";
						} 
						else if(newV.equals(Integer.toString(2)))
						{
							show = "White";
						}
						
						textColor.setSummary(show);
						
						//set listener for the pref button. when it changes, it'll cause the summary text to change as well
						textColor.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
						{
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) 
							{
								ListPreference textColor = (ListPreference) preference;
								String newV = (String)newValue;
								String show ="";
								if(newV.equals(Integer.toString(0)))
								{
									show  = "Black";
								} 
								else if(newV.equals(Integer.toString(2)))
								{
									show = "White";
								}
								
								textColor.setSummary(show);
								
								return true;
							}
						});
					};
}

/**
 * Runs the save-and-refresh steps in place of the default back handling, which is not called; the
 * screen ends through finish() instead.
 */
@Override
public void onBackPressed()
{
	
	SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(Pref.this);
	Editor editor = myPref.edit();
	
	// Starts true and is cleared when the method or any source switch differs from the copy taken
	// in onCreate.
	boolean keeptext = true;
	
	int newcolor = Integer.valueOf(myPref.getString("bgcolorwidget", "0"));
	int newsize = Integer.valueOf(myPref.getString("widgettextsize", "20"));
	int newrefresh = Integer.valueOf(myPref.getString("refreshrate", "0"));
	
	boolean quran2 = myPref.getBoolean("Quran", true);
	boolean fatima2 = myPref.getBoolean("Fatima", true);
	boolean bakr2 = myPref.getBoolean("Bakr", true);
	boolean umar2 = myPref.getBoolean("Umar", true);
	boolean uthman2 = myPref.getBoolean("Uthman", true);
	boolean ali2 = myPref.getBoolean("Ali", true);
	boolean shams2 = myPref.getBoolean("Shams", true);
	boolean rumi2 = myPref.getBoolean("Rumi", true);
	
	boolean[] people2 = new boolean [] {quran2, fatima2, bakr2, umar2, uthman2, ali2, shams2, rumi2};
	
	// Read with the same "Random" default as in onCreate, so an unset key compares equal on both
	// sides.
	String method2 = myPref.getString("updatePref", "Random");
	
	// The widget text is kept only if the update method and the selected sources are unchanged
	if(!method.equals(method2))
	{
		// A changed method alone is enough, so the source switches are not checked.
		keeptext=false;
	}
	
	else
	{
		// Stops at the first switch that differs; for example, turning off only Rumi differs at
		// index 7 and sets keeptext to false.
		for(int j = 0; j < people2.length; j++)
		{
			if (people[j] != people2[j])
			{
				keeptext=false;
				break;
			}
		}
	}
	
	Log.i("WidgetExample", "keeptext:" +  keeptext);
	
	// Stores the comparison result so it can be read from shared preferences after the update.
	editor.putBoolean("wdgPrefTextBool", keeptext);
	// commit writes synchronously, so the flag is stored before the update broadcast goes out.
	editor.commit();
	Log.i("WidgetExample", "back press from pref ");
	AppWidgetManager man = AppWidgetManager.getInstance(this);
	// Collects the ids of every placed widget of this provider; the array is empty when none are
	// placed.
	int ids[] = man.getAppWidgetIds(new ComponentName(this, WidgetProvider.class));
	
	Intent updateIntent = new Intent();
	updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	// The ids go under the extra key "ids".
	updateIntent.putExtra("ids", ids);
	sendBroadcast(updateIntent);
	// Closes the screen only after the flag is saved and the broadcast is sent.
	finish();
}
}
