/*
 * Asks the user to share the app, with analytics events for showing the dialog and for each
 * button. The positive button closes the dialog and opens the system chooser for an ACTION_SEND
 * intent carrying shareText. The negative button only records the refusal and lets the dialog
 * close itself.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ShareAppFragmentDialog extends DialogFragment{
	private final String msg = "Please share this app with your friends and family";
	private final String now = "Now (Thank You)";
	private final String later = "Later (No worries)";
	/**
	 * The text handed to the receiving app; it is also used as the chooser's title.
	 */
	private final String shareText = "Check out this amazing app! https://share.example/app";
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
	    // Final so both button listeners can send their events through the same tracker.
	    final Tracker mTracker = application.getDefaultTracker();
	    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("Dialogs")
        .setAction("Show Share Dialog")
        .setValue(1)
        .build());
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
        	   .setTitle("Share our app!")
               .setPositiveButton(now, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   System.out.println("Hurray");
                	   mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Share Dialog")
                        .setAction("Sharing App")
                        .setValue(1)
                        .build());
                	   dismiss();
                		
                	   Intent sendIntent = new Intent();
                	   sendIntent.setAction(Intent.ACTION_SEND);
                	   // Declared as text/html, so the chooser lists apps that accept that type;
                	   // the content itself is the plain string in EXTRA_TEXT.
                	   sendIntent.setType("text/html");
                	   sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                	   // createChooser makes the system show the app picker every time instead of
                	   // going straight to a saved default app.
                	   getActivity().startActivity(Intent.createChooser(sendIntent, shareText));
                   }

               })
               .setNegativeButton(later, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // User cancelled the dialog
                	   System.out.println(":(");
                	   // Only records the refusal; the AlertDialog closes itself after the click.
                	   mTracker.send(new HitBuilders.EventBuilder()
                       .setCategory("Share Dialog")
                       .setAction("Dismiss Share Request")
                       .setValue(1)
                       .build());
                   }
               });
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
