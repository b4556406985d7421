// Stand-in for the in-app billing service: there is no store here, so every purchase request is
// answered unpaid. Nothing is ever granted by it; only a test's own call to purchaseForTest is.
package com.selvarix.billing;

import android.os.Handler;
import android.os.Looper;

public class BillingService {

	public interface PurchaseObserver {
		void onPurchaseStateChange(String productId, boolean purchased);
	}

	private final PurchaseObserver observer;

	public BillingService(PurchaseObserver observer) {
		this.observer = observer;
	}

	/** Answers unpaid: posts onPurchaseStateChange(productId, false) on the main looper. */
	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		post(productId, false);
		return true;
	}

	/** For a test's own code only (the app never calls it): posts onPurchaseStateChange(productId, true). */
	public void purchaseForTest(String productId) {
		post(productId, true);
	}

	private void post(final String productId, final boolean purchased) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (observer != null) observer.onPurchaseStateChange(productId, purchased);
			}
		});
	}
}
