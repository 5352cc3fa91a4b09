/*
 * Fetches the instance token for this install, passes it to the API's registerToken command and
 * records whether the server answered HTTP 200. The outcome is stored as SENT_TOKEN_TO_SERVER in
 * the default SharedPreferences and announced with a local REGISTRATION_COMPLETE broadcast, and
 * both happen on every run, whether it succeeds or fails.
 */
package com.garsavan.services;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.garsavan.utils.AppPreference;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets this install's push token, sends it to the weather API server and reports the outcome
 * through SENT_TOKEN_TO_SERVER and a REGISTRATION_COMPLETE broadcast.
 */
public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stays false on any failure, including a token error or a reply other than 200, so the
		// stored flag then records false.
		boolean sent = false;
		try {
			String token = InstanceID.getInstance(this).getToken("wt360Pro", "GCM");
			String url = AppPreference.apiRequest("registerToken").appendQueryParameter("token", token).build().toString();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			sent = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			conn.disconnect();
		} catch (Exception e) {
			Log.d(TAG, "Failed to send the token", e);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
	}
}
