// Stand-in for the GCM client library's GcmListenerService: hands each delivered push message to
// onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unlike the library, deleted-message and send-status notices also reach onMessageReceived
		// here, not their own callbacks.
		if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
			String from = data.getString("from");
			data.remove("from");
			onMessageReceived(from, data);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
