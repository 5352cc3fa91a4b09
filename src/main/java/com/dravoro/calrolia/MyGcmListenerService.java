/*
 * Handles GCM downstream messages. onMessageReceived reads the "message" entry of the payload,
 * logs it with the sender, and hands it to sendNotification. sendNotification builds a tap target
 * that opens splashscreen on top of its declared parent stack, then posts the alert. From KitKat
 * Watch on, it uses a NotificationCompat builder with a white icon and an accent color; older
 * releases get the plain Notification constructor with ticker text.
 */
package com.dravoro.calrolia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.garsavan.ui.splashscreen;

public class MyGcmListenerService extends GcmListenerService  {

    private static final String TAG = "MyGcmListenerService";


    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        
        sendNotification(message);
    }
    /**
     * API 20 (KITKAT_WATCH) and later get iconwhite, while earlier releases get the full-color
     * icon; sendNotification uses the same threshold to choose its builder path.
     */
    private int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH);
		return useWhiteIcon ? R.drawable.iconwhite : R.drawable.icon;
		}
    private void sendNotification(String message) {
        Intent resultIntent = new Intent(this, splashscreen.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(splashscreen.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent, which is updated in place instead of being created anew.
        PendingIntent contentIntent =
                stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
                );
        
      //Setting Notification
        String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(ns);

		//Notification Icon
		int icon = getNotificationIcon();
		CharSequence tickerText = "Severe Weather Alert !!!";
		long when = System.currentTimeMillis();

				
		
			
		Context context = getApplicationContext();
		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = message;
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
		// The builder path sets no ticker; tickerText and when are used only by the constructor in
		// the older-release branch.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(icon)
        .setContentTitle(contentTitle)
        .setContentText(message)
        .setColor(Color.parseColor("#203880"));
	
		notification=notificationBuilder.build();
		
		} else {
		 notification = new Notification(icon, tickerText, when);
		}
		// Sound, LED and flags are applied after either branch, so both paths share them.
		// setLatestEventInfo then attaches the splash-screen PendingIntent, which the builder
		// never sets.
		notification.defaults |= android.app.Notification.DEFAULT_SOUND | 0x80;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300; //Set led blink
		notification.ledOffMS = 1000; //Set led blink
		notification.flags |= (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS); //Dismiss when clicked, blink the LED
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// C2DMReceiver posts under the same fixed id, so each new alert replaces the previous one.
		notificationManager.notify(10001, notification);
        
	}
    
}
