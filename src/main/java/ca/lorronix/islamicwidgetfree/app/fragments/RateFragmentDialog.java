/*
 * Shows a dialog asking the user to rate the app, and records in analytics both that it was shown
 * and which button was pressed. The positive button closes the dialog and opens the app's store
 * page through a market URI with ACTION_VIEW. The negative button only records the refusal and
 * lets the dialog close on its own.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RateFragmentDialog extends DialogFragment{
	private final String msg = "Please support our work by rating this App on the Google Play Store.";
	private final String now = "Now (Thank You)";
	private final String later = "Later (No worries)";
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
	    // Final so both button listeners can send their events through the same tracker.
	    final Tracker mTracker = application.getDefaultTracker();
	    // One "Show Rating Dialog" event is sent each time the dialog is built.
	    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("Dialogs")
        .setAction("Show Rating Dialog")
        .setValue(1)
        .build());
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
        	   .setTitle("Rate our app!")
               .setPositiveButton(now, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   System.out.println("Hurray");
                	   mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Rating Dialog")
                        .setAction("Go to google play")
                        .setValue(1)
                        .build());
                	   // Closes the dialog before the store page is launched, so it is not left
                	   // showing when the user comes back.
                	   dismiss();
                		
                	   Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                	   goToMarket.setData(Uri.parse("market://details?id=ca.lorronix.islamicwidget")); 
                	   getActivity().startActivity(goToMarket);
                   }

               })
               .setNegativeButton(later, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // User cancelled the dialog
                	   System.out.println(":(");
                	   // Only records the refusal; an AlertDialog closes itself after a button
                	   // click, so no dismiss call is needed here.
                	   mTracker.send(new HitBuilders.EventBuilder()
                       .setCategory("Rating Dialog")
                       .setAction("Dismiss Rating Request")
                       .setValue(1)
                       .build());
                   }
               });
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
