/*
 * Shows a non-cancelable licence dialog unless an answer for the installed version code is already
 * stored in the default shared preferences. show() reads the version code and builds the
 * per-version key. It shows the dialog only when that key is unset or false. Accept writes true
 * under the key, while Decline finishes the owning activity without writing anything, so the
 * dialog appears again on the next show().
 */
package ca.lorronix.islamicwidgetfree.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import ca.lorronix.islamicwidgetfree.R;

/**
 * Shows the licence agreement on the first start of each version of the app. Accept stores the
 * answer for that version; Decline closes the activity, and the agreement comes again next time.
 */
public class SimpleEula {
	private static final String EULA_PREFIX = "eula_";
	private final Activity mActivity;

	public SimpleEula(Activity context) {
		mActivity = context;
	}

	public void show() {
		int versionCode;
		try {
			versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up its own package is not expected to fail; if it does, the checked
			// exception is rethrown unchecked and no dialog is shown.
			throw new IllegalStateException(e);
		}
		// One key per version, so a new version asks again.
		final String eulaKey = EULA_PREFIX + versionCode;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

		if (!prefs.getBoolean(eulaKey, false)) {
			// The dialog is not cancelable, so back or an outside tap cannot dismiss it and the
			// user must press Accept or Decline.
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.eula_title)
					.setMessage(R.string.eula_text)
					.setCancelable(false)
					.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							prefs.edit().putBoolean(eulaKey, true).commit();
						}
					})
					.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mActivity.finish();
						}
					})
					.show();
		}
	}
}
