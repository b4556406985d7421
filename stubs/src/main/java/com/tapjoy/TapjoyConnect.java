// Stand-in for the Tapjoy offers SDK (TapjoyConnect): there is no offer wall here, so showOffers
// shows a dialog saying that no offers are available.
package com.tapjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {

	private static TapjoyConnect instance;

	private final Context context;
	private String userId;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context);
	}

	/** The instance made by requestTapjoyConnect, or null before it. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	/** Shows an AlertDialog "Free offers" on the UI thread of the Activity given at connect. */
	public void showOffers() {
		if (!(context instanceof Activity)) {
			Log.i("TapjoyConnect", "No offers are available here (no activity to show them in)");
			return;
		}
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("Free offers")
						.setMessage("No offers are available here.")
						.setPositiveButton("OK", null)
						.show();
			}
		});
	}
}
