// Stand-in for the C2DM client library's C2DMessaging: sends the push service its registration
// requests and keeps the registration id it returns. C2DMUpdate is the app's own call, which tells
// the weather API server the registration id, the action and the severe-alert locations.
package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;

import java.net.HttpURLConnection;
import java.net.URL;

public class C2DMessaging {

	private static final String PREFS = "com.google.android.c2dm";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	public static void register(Context context, String senderId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("dm_registration", "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("dm_registration", registrationId).commit();
	}

	public void C2DMUpdate(final Context context, final String action) {
		StringBuilder locations = new StringBuilder();
		for (KeyValuePair pair : ((AppPreference) context.getApplicationContext()).getLastAlertLocations())
			locations.append(locations.length() > 0 ? "," : "").append(pair.key);
		final String url = AppPreference.apiRequest("C2DMUpdate")
				.appendQueryParameter("regID", getRegistrationId(context))
				.appendQueryParameter("action", action)
				.appendQueryParameter("locations", locations.toString()).build().toString();
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					Log.v("C2DMessaging", action + " answered " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Log.w("C2DMessaging", action + " failed", e);
				}
			}
		}).start();
	}
}
