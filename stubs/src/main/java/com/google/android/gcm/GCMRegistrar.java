// Stand-in for the Google Cloud Messaging client library (GCMRegistrar): no push service exists
// here, so register() makes up a registration id and hands it to the app's GCMIntentService itself.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFS = "gcm_stand_in";
	static final String KEY_REG_ID = "regId";
	static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device counts as able to receive pushes. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when the manifest does not declare <package>.GCMIntentService. */
	public static void checkManifest(Context context) {
		String pkg = context.getPackageName();
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(pkg, serviceClassName(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("The manifest does not declare the service " + serviceClassName(context));
		}
	}

	/** The id last delivered to the app's GCMIntentService, or "" when none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/** Makes up a registration id and delivers it to <package>.GCMIntentService by startService. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), serviceClassName(context));
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "stand-in-" + UUID.randomUUID());
		context.startService(intent);
	}

	/** False unless the key "onServer" of the "gcm_stand_in" preferences is set true. */
	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	private static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
