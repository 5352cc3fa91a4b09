/*
 * Receives C2DM push callbacks. Registration and unregistration are passed to
 * C2DMessaging.C2DMUpdate with a "reg" or "unreg" tag, and errors are only logged. Each incoming
 * message's "message" extra becomes a notification with sound and a green LED. Every message is
 * posted under the fixed id 10001, so a newer alert replaces the one still showing.
 */
package com.dravoro.calrolia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;

public class C2DMReceiver extends C2DMBaseReceiver 
{
   
	private  Context context;
	private C2DMessaging c2dmsg;
	 public C2DMReceiver() 
	 {
	  //C2DM Auth Sender ID
	  super("wt360Pro");
	  // One helper per receiver instance, shared by onRegistered and onUnregistered.
	  c2dmsg=new C2DMessaging();
	    
	 }

	 @Override
	 public void onRegistered(Context context, String registrationId) 
	 {
		 this.context = context;
		 // The registration id itself is not forwarded; only the "reg" tag reaches C2DMUpdate.
		 c2dmsg.C2DMUpdate(context, "reg");
		 
	      
		 
	 }

	 @Override
	 public void onUnregistered(Context context) 
	 {
	  // Report the unregistration.
		 this.context = context;
		 c2dmsg.C2DMUpdate(context, "unreg");
	 }

	 @Override
	 public void onError(Context context, String errorId) 
	 {
	    
		 Log.w("C2DMReceiver-onError",errorId);   
	 }


	
		  
    @Override
    protected void onMessage(Context contxt, Intent intent)
    {
       
    	String message =intent.getStringExtra("message");
    	Log.w("C2DMReceiver",message);
    //Setting Notification
        String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(ns);

		//Notification Icon
		int icon = R.drawable.icon;
		CharSequence tickerText = "Severe Weather Alert !!!";
		long when = System.currentTimeMillis();

				
		
			
		Context context = getApplicationContext();
		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = message;

		// An empty intent gives the tap target no component to start, but FLAG_AUTO_CANCEL below
		// still dismisses the notification when tapped.
		Intent notificationIntent = new Intent(); // we will just ignore this and do nothing
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);


		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= android.app.Notification.DEFAULT_SOUND;
		notification.ledARGB = Color.GREEN;
		// The LED cycles every 1.3 s: 300 ms on, then 1000 ms off.
		notification.ledOnMS = 300; //Set led blink
		notification.ledOffMS = 1000; //Set led blink
		notification.flags |= (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS); //Dismiss when clicked, blink the LED
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// MyGcmListenerService uses the same id, so alerts from either path replace each other
		// rather than stacking.
		notificationManager.notify(10001, notification);
    }
    
    		
  
  }
