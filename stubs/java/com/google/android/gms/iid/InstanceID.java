// Stand-in for the GCM instance-id library: gives this install one token per sender and scope,
// made on first use and kept.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope) {
		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
		String key = authorizedEntity + "|" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}
}
