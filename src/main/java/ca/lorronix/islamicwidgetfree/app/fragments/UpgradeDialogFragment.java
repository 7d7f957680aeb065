package ca.lorronix.islamicwidgetfree.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Asks the user to upgrade. The host activity must implement DialogListener, and "Now" is passed
 * to it.
 */
public class UpgradeDialogFragment extends DialogFragment {

    private String msg;
    private final String now = "Now";
    private final String later = "Later";

    public interface DialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the mListener
    @Override
    public void onAttach(Activity activity) {
        // Rethrows with the host's name so a missing DialogListener implementation fails clearly
        // at attach time, not later on a click.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        msg = getActivity().getString(R.string.update_text);
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        // Final because both button listeners below send their events through this tracker.
        final Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Dialogs")
                .setAction("Show Update Dialog")
                .setValue(1)
                .build());
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg).setTitle("Upgrade to Pro!")
               .setPositiveButton(now, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Send the positive button event back to the host activity

                       System.out.println("Hurray");
                       mTracker.send(new HitBuilders.EventBuilder()
                               .setCategory("Upgrade Dialog")
                               .setAction("Upgrade Now")
                               .setValue(1)
                               .build());
                       // Notifies the host with this fragment so it can start the upgrade.
                       // mListener is set in onAttach, which runs before the dialog can be shown.
                       mListener.onDialogPositiveClick(UpgradeDialogFragment.this);
                   }
               }).setNegativeButton(later, new DialogInterface.OnClickListener() {
            // Only records the dismissal. The host's onDialogNegativeClick is not called from
            // here, and the dialog closes on its own.
            public void onClick(DialogInterface dialog, int id) {
                // Record the dismissal
                System.out.println(":(");
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Upgrade Dialog")
                        .setAction("Dismiss Upgrade Request")
                        .setValue(1)
                        .build());
            }
        });

        return builder.create();
    }
}
