// Stand-in for the Google Cloud Messaging client library (GCMBaseIntentService): turns the
// REGISTRATION and RECEIVE intents into the callbacks that the app's service overrides.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_MESSAGE_TYPE = "message_type";
	public static final String EXTRA_TOTAL_DELETED = "total_deleted";
	public static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	protected GCMBaseIntentService(String... senderIds) {
		// The sender ids are dropped here, unlike the GCM library, which keeps them for its
		// retries.
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Returning true would ask for a retry; the stand-in never retries. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/**
	 * Nothing here releases a wake lock when handling ends, unlike the GCM library, whose
	 * onHandleIntent releases the one its broadcast receiver took.
	 */
	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) return;
		Context context = this;
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.hasExtra(EXTRA_UNREGISTERED)) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else if (error != null) {
				if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) onRecoverableError(context, error);
				else onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
				Object total = intent.getExtras().get(EXTRA_TOTAL_DELETED);
				int n = 0;
				if (total instanceof Number) n = ((Number) total).intValue();
				else if (total != null) {
					try {
						n = Integer.parseInt(total.toString());
					} catch (NumberFormatException e) {
						n = 0;
					}
				}
				onDeletedMessages(context, n);
			} else {
				onMessage(context, intent);
			}
		}
	}
}
