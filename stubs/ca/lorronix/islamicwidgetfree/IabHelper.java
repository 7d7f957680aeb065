/*
 * Stand-in for Google Play's in-app billing helper class (IabHelper): no store can be reached
 * here. It answers as the store answers a user who has bought nothing: setup succeeds, the
 * inventory holds no purchase, and a purchase flow ends without a purchase. The app never adds to
 * purchasedSkus; only a test's own call may.
 */
package ca.lorronix.islamicwidgetfree;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	/** The SKUs that the store holds as bought by this user. */
	public static final Set<String> purchasedSkus = new HashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Answers at once; the real IabHelper answers only after binding to the billing service.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
	}

	/** Answers later on the main thread, as the store's answer arrives there. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory(purchasedSkus);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		Log.i("IabHelper", "Purchase flow started for " + sku + "; no store here, so nothing is bought.");
		// Ends at once as a cancel with no Purchase; the real helper opens the store's purchase
		// screen first.
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
	}

	public void dispose() {
	}
}
