// Stand-in for the C2DM client library's base receiver: an IntentService that takes what the push
// service delivers (registration results and messages) and hands it to the app's callbacks.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public void onRegistered(Context context, String registrationId) {
	}

	public void onUnregistered(Context context) {
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (intent.getStringExtra("unregistered") != null) {
				C2DMessaging.setRegistrationId(context, "");
				onUnregistered(context);
			} else if (error != null) {
				// The C2DM library also clears the stored registration id here and retries
				// SERVICE_NOT_AVAILABLE with backoff; this stub only calls onError.
				onError(context, error);
			} else if (registrationId != null) {
				C2DMessaging.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			}
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
