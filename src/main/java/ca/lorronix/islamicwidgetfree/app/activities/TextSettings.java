package ca.lorronix.islamicwidgetfree.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import ca.lorronix.islamicwidgetfree.R;

/**
 * Settings screen for the app's text: size, background and text colour, each shown by its label in
 * the summary.
 */
public class TextSettings extends PreferenceActivity
{
	private Context thisContext;

@SuppressWarnings("deprecation")
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	// Get the preferences from the TextSettings XML
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.text_settings);
	// The application context is kept so the background listener can build the picker intent.
	thisContext = this.getApplicationContext();
	
	// Generate the textSize pref & set the summary text to the stored preference value
	ListPreference configIdPreference = (ListPreference) findPreference("textSizePref");
	if(configIdPreference != null)
	{
		configIdPreference.setSummary(configIdPreference.getValue());
		String newV =configIdPreference.getValue();
		String show ="";
		// Stored values are strings. "20" is labelled Default, and any value not listed leaves the
		// summary empty.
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
		configIdPreference.setSummary(show);
		
		//set listener for the textSize pref button. when it changes, it'll cause the summary text to change as well
		configIdPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				ListPreference configIdPreference = (ListPreference) preference;
				// The listener runs before the value is saved, so the summary comes from newValue.
				// Returning true lets the value be stored.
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
				configIdPreference.setSummary(show);
				return true;
			}
		});
	};
	
	// Generate the bgcolor pref & set the summary text to the stored preference value
	ListPreference bgcolor = (ListPreference) findPreference("bgcolor");
	if(bgcolor != null)
	{
		bgcolor.setSummary(bgcolor.getValue());
		String newV =bgcolor.getValue();
		String show ="";
		// Unlike the widget list in Pref, this one has no "12" entry, so that value would show an
		// empty summary.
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
		
		else if(newV.equals(Integer.toString(20)))
		{
			show = "Image";
		}
		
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
				else if(newV.equals(Integer.toString(20)))
				{
					show = "Image";
					// Choosing Image also opens App_bg_selector. "20" is stored whether or not a
					// picture is chosen.
					Intent i = new Intent(thisContext, App_bg_selector.class);
			    	startActivity(i);
					
				}
				
				bgcolor.setSummary(show);
				
				return true;
			}
		});
	};
	
			
			// Generate the textcolorpref & set the summary text to the stored preference value
			ListPreference textColor = (ListPreference) findPreference("textcolorpref");
			if(textColor != null)
			{
				textColor.setSummary(textColor.getValue());
				String newV = textColor.getValue();
				String show ="";
				// Only "0" and "2" have labels. Any other stored value shows an empty summary.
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
}
