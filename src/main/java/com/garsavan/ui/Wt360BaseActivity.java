/*
 * Base activity for the app's screens, tracking network state and push-token registration and
 * handling the shared options menu. onCreate caches the application object as the shared
 * AppPreference, builds a receiver that only logs whether the token reached the server, and starts
 * RegistrationIntentService. Each onResume rechecks connectivity into the static hasNetwork.
 * Without a network it shows a blocking dialog offering wireless settings or exit. With one it
 * applies the preferred background and may switch the tab host to its fifth tab. The token
 * receiver is registered only between onResume and onPause, and the settings and exit menu items
 * act through the parent TabGroupActivity when one exists.
 */
package com.garsavan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garsavan.services.RegistrationIntentService;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.more.Setting;

public class Wt360BaseActivity extends Activity {
	
	private static final String TAG = "MainActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
	public static AppPreference appPref;
	public static boolean hasNetwork= true;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	public Context myContext;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
				
		// appPref is static, so the first activity created fills it for every subclass, and later
		// instances keep that value.
		if (appPref==null) appPref=(AppPreference) this.getApplication();
		if (myContext==null) myContext= this.getApplicationContext();
	    mRegistrationBroadcastReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                SharedPreferences sharedPreferences =
	                        PreferenceManager.getDefaultSharedPreferences(context);
	                // A missing "sentTokenToServer" value reads as false and is logged as "Token
	                // Error".
	                boolean sentToken = sharedPreferences
	                        .getBoolean("sentTokenToServer", false);
	                if (sentToken) {
	                    Log.v(TAG, "Sent Token to Server");
	                } else {
	                    Log.v(TAG, "Token Error");
	                }
	            }
	        };

	        if (checkPlayServices()) {
	            // Start the registration service
	            Intent intent = new Intent(this, RegistrationIntentService.class);
	            startService(intent);
	        }
	}

	
	@Override
	  protected void onResume() {
	        super.onResume();
    		// hasNetwork is static, and subclasses such as splashscreen read it in their own
    		// onResume after calling super.onResume, so it has to be set before anything else
    		// here.
    		hasNetwork=isNetworkAvailable(myContext);
    		if (!hasNetwork) {
    			LaunchSettings();
    		}else{
	       		 getWindow().setBackgroundDrawableResource(appPref.GetBackGroundResource());
	       		 // With firstLaunchSetting set, the tab host jumps to index 4, the fifth tab.
	       		 if (  AppPreference.appSettings.firstLaunchSetting){
	       			Wt360weather.tabHost.setCurrentTab(4);	       			
	       		 }
    			
    		}
	        

	        // listen for registration completion
	        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
	                new IntentFilter("registrationComplete"));
	    }
	 
	 @Override
	    protected void onPause() {
	        // This mirrors the registration in onResume, so the token receiver only listens while
	        // the activity is in the foreground.
	        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
	        super.onPause();
	    }
	
	public boolean isNetworkAvailable(Context myContext) {
		ConnectivityManager cm =
			      (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as no connection; connected and available must both be true
		// as well.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()
				&& cm.getActiveNetworkInfo().isAvailable();
	}

	private void LaunchSettings() {
		Context lContext;
		// An activity hosted in a tab builds the dialog on its parent's context, and a standalone
		// activity builds it on itself.
		if (this.getParent()!=null){
			lContext=this.getParent();
		}else{
			lContext=this;
		}		
		AlertDialog.Builder  alertbox = new AlertDialog.Builder(lContext);
		alertbox.setCancelable(false);
		alertbox.setMessage("Network is disabled..");
		alertbox.setPositiveButton("Change Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent myIntent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						// NEW_TASK is required because the settings screen is started from the
						// application context rather than from an activity.
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						myContext.startActivity(myIntent);
					}
				});

		alertbox.setNegativeButton("Exit",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int a) {
						dialog.dismiss();
						// getParent returns a plain Activity, so a parent that is not a
						// TabGroupActivity makes this cast throw ClassCastException.
						TabGroupActivity parentActivity = (TabGroupActivity) Wt360BaseActivity.this.getParent();
						if (parentActivity != null) {
							parentActivity.finish();
						} else {
							moveTaskToBack(true);
						}

					}
				});
		alertbox.show();
		
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu resource is looked up at runtime by its name "menu" and type "menu" through
        // AppPreference.getResourceID.
        inflater.inflate(AppPreference.getResourceID("menu", "menu", this.getApplicationContext()), menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	return true;
    }

 
    private void LaunchAppSettings(){
		// Opens settings inside the tab's own stack under the id "settingActivity", so the parent
		// must be a TabGroupActivity. Without one (the splash screen) nothing opens.
		if (getParent() == null)
			return;
		Intent settingIntent = new Intent(this.getParent(), Setting.class);
		((TabGroupActivity)getParent()).startChildActivity("settingActivity", settingIntent);    	
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Both IDs are resolved by name on each call. An item that matches neither still returns
    	// true, so every selection counts as handled.
    	int menuSetting = AppPreference.getResourceID("menusettings", "id", this.getApplicationContext());
    	int menuExit = AppPreference.getResourceID("menuexit", "id", this.getApplicationContext());
    	
    	if (item.getItemId() == menuSetting) {
        	LaunchAppSettings();
        } else if (item.getItemId() == menuExit) {
    			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
    			if (parentActivity!=null){
    				parentActivity.finish();		        				
    			}else{
    				moveTaskToBack(true);					
    			}
        	
        }

        return true;
    }
    
    
    private boolean checkPlayServices() {
        // Because this returns true, onCreate starts the registration service on every create.
        return true;
    }
}
