/*
 * Splash activity that resolves the user's location before it opens the Wt360weather tab screen.
 * On a resume with a network, it refreshes preferences, updates push registration and registers
 * its broadcast receivers. Unless a dialog is pending, it then shows a progress dialog and runs
 * GetSettingsTask. That task either starts LocationService, whose broadcast leads to
 * receivedLocation and a "decodeLatLon" request, or sends a "decodeLocation" request for a saved
 * location straight to APIService. APIService reports back through APIReceiver into
 * onReceiveResult, where code 2 opens the tabs, possibly after an alerts prompt. The fields
 * alertDialog, progressDialog and locationIntent carry the pending step across lifecycle
 * callbacks.
 */
package com.garsavan.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.android.c2dm.C2DMessaging;
import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.services.LocationService;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.LocationParser;
import com.garsavan.wt360weather.xmlobjects.MaximumDateInfo;

import java.util.List;

public class splashscreen extends Wt360BaseActivity implements APIReceiver.Receiver {

	LocationParser locParser = new LocationParser();
	MaximumDateInfo.MaximumDateObject maxDateObject;
	MaximumDateInfo maxDateInfo = new MaximumDateInfo();
	String sessionDate = "";
	String errIntent;
	String errMessage;
	private ProgressDialog progressDialog;
	private APIReceiver mReceiver;
	/**
	 * This field hides the static appPref of the base class. onResume assigns it before
	 * getLocation, so it is set by the time GetSettingsTask reads the last used locations.
	 */
	AppPreference appPref;
	LocationInfo locInfo;
	private AlertDialog.Builder alertDialog = null;
	private Intent locationIntent = null;
	private Intent intent = null;
	List<LocationInfo> locList;
	private boolean firstLaunch = true;

	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			receivedLocation();
		}
	};

	private BroadcastReceiver forecastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();

		locationIntent = null;
		// Start listening for intent responses..
		mReceiver.setReceiver(this);
		SharedPreferences firsttimeSetting = getSharedPreferences("WT360_PREF",
				Context.MODE_PRIVATE);
		// This reads true until onDestroy has stored false, which limits the severe-alerts prompt
		// to the first run.
		firstLaunch = firsttimeSetting.getBoolean("firstLaunch", true);

		// super.onResume has just refreshed hasNetwork. When it is false, the base class has
		// already shown its network dialog and nothing starts here.
		if (hasNetwork) {

			appPref = (AppPreference) this.getApplication();

			appPref.UpdateMapTypeInfo("new",
					"Please select below", "Am", "The Americas");
			appPref.Refresh();
			if (AppPreference.appSettings.googleID.length() > 0) {
				Log.v("C2DMessaging", "C2DMUpdate");
				C2DMessaging c2DM = new C2DMessaging();				
				// Push registration is sent only when a googleID is stored: "reg" when severePush
				// is "Y", and "unreg" for any other value.
				c2DM.C2DMUpdate(getApplicationContext(),
						(AppPreference.appSettings.severePush.equals("Y")) ? "reg"
								: "unreg");
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(wt360Contansts.LOCATION_DATA_RECEIVED);
			// Passing a permission means only senders that hold it can deliver
			// LOCATION_DATA_RECEIVED here. The null scheduler runs onReceive on the main thread.
			registerReceiver(locationReceiver, filter,
					wt360Contansts.LOCATION_SERVICE_PERMISSION, null);

			IntentFilter filter1 = new IntentFilter();
			filter1.addAction(wt360Contansts.FORECAST_DATA_RECEIVED);
			registerReceiver(forecastReceiver, filter1,
					wt360Contansts.FORECAST_SERVICE_PERMISSION, null);

			// A resume starts no second lookup while an alert builder is pending or the progress
			// dialog is showing. onReceiveResult keeps a builder only for result 2, so this stays
			// non-null only while a dialog waits for a button.
			if (alertDialog == null) {
				if (progressDialog == null) {
					getLocation();
				} else {
					if (!progressDialog.isShowing()) {
						getLocation();
					}

				}
			}
		}
	}

	@Override
	public void onPause() {
		mReceiver.setReceiver(null);
		locationIntent = null;
		// Results and location broadcasts are not received while paused, so the lookup is dropped
		// here and onResume starts it again.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// When the last resume had no network, nothing was registered, and the
		// IllegalArgumentException this throws is ignored.
		try {
			unregisterReceiver(locationReceiver);
			unregisterReceiver(forecastReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onPause();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(AppPreference.getResourceID("splash", "layout",
				this.getApplicationContext()));

		// Create new Receiver to handle data returned by IntentService
		mReceiver = new APIReceiver(new Handler());
	}

	@Override
	public void onDestroy() {
		locationIntent = null;
		SharedPreferences settings = getSharedPreferences("WT360_PREF",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Storing false here means the next splash resume reads false and skips the first-launch
		// prompt.
		editor.putBoolean("firstLaunch", false);
		editor.commit();
		// The receivers are registered only on a resume with a network and onPause unregisters them,
		// so unregistering can throw IllegalArgumentException. The exception is ignored.
		try {
			unregisterReceiver(locationReceiver);
			unregisterReceiver(forecastReceiver);
		} catch (IllegalArgumentException e) {
		}

		super.onDestroy();

	}

	/**
	 * A new dialog replaces any earlier one on each call. onResume checks whether this one is
	 * showing before it starts another lookup.
	 */
	public void getLocation() {

		// Display dialog box..
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait..");
		progressDialog.show();

		// doInBackground does nothing, so the real work runs on the main thread in onPreExecute
		// and onPostExecute.
		new GetSettingsTask().execute();
	}

	public class GetSettingsTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Retrieving location..");

		}

		@Override
		protected void onPostExecute(Void result) {
			// When useCurrent is "Y", the device location is requested from LocationService. Its
			// LOCATION_DATA_RECEIVED broadcast then triggers receivedLocation.
			if (AppPreference.appSettings.useCurrent.equals("Y")) {
				ComponentName locationServiceName = new ComponentName(
						getPackageName(), LocationService.class.getName());
				Intent lIntent = new Intent();
				lIntent.putExtra("fineLocation", true);
				startService(lIntent.setComponent(locationServiceName));
			} else {
				locInfo = new LocationInfo();
				List<KeyValuePair> lastLocations = appPref.getLastUsedLocations();
				// The first saved entry is used. With an empty list, the location configured in
				// appSettings is used instead.
				if (lastLocations.size() > 0) {
					locInfo.LocationID = lastLocations.get(0).key;
					locInfo.LocationName = lastLocations.get(0).value;
				} else {
					locInfo.LocationID = AppPreference.appSettings.locationID;
					locInfo.LocationName = AppPreference.appSettings.locationName;
				}

				locationIntent = new Intent(Intent.ACTION_SYNC, null,
						splashscreen.this, APIService.class);
				// The receiver is passed as an extra so that APIService can report its result
				// codes back to onReceiveResult.
				locationIntent.putExtra("receiver", mReceiver);
				locationIntent.putExtra("command", "decodeLocation");
				locationIntent.putExtra("locationID", locInfo.LocationID);
				locationIntent.putExtra("locationName", locInfo.LocationName);
				startService(locationIntent);

			}
		}
	}

	private void receivedLocation() {
		// This reads the result that LocationService left in the shared session.
		locInfo = AppPreference.appSession.locInfo;
		// An AVAILABLE status turns the coordinates into a location through "decodeLatLon". Any
		// other status closes the progress dialog and asks the user what to do.
		if (locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.AVAILABLE) {
			locationIntent = new Intent(Intent.ACTION_SYNC, null, this,
					APIService.class);
			locationIntent.putExtra("receiver", mReceiver);
			locationIntent.putExtra("command", "decodeLatLon");
			locationIntent.putExtra("lat", locInfo.lat);
			locationIntent.putExtra("lon", locInfo.lon);
			startService(locationIntent);
		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setCancelable(false);

			if (locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.NoNetwork) {
				errMessage = "Network disabled!";
				alertDialog.setMessage(errMessage);
				alertDialog.setPositiveButton("Change Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Each button clears alertDialog, so the next onResume, for
								// example after returning from settings, can start a new lookup.
								alertDialog = null;
								Intent myIntent = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								myContext.startActivity(myIntent);
							}
						});

				alertDialog.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int a) {
								dialog.dismiss();
								alertDialog = null;
								moveTaskToBack(true);

							}
						});
			} else {
				// errIntent is kept in a field because the click listener reads it later, when the
				// button is pressed.
				errIntent = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
				if (locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.Disabled) {
					errMessage = "Not all location sources are enabled. Turn on location service in settings.";
				} else {
					errMessage = "Can not detect location.";
				}
				alertDialog.setMessage(errMessage);
				alertDialog.setPositiveButton("Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								alertDialog = null;
								Intent myIntent = new Intent(errIntent);
								startActivity(myIntent);
							}
						});

				alertDialog.setNegativeButton("Use Default",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int a) {
								dialog.dismiss();
								alertDialog = null;
								locInfo = new LocationInfo();
								// When the session has no location ID, the configured default ID
								// and name are copied in before the decode request.
								if (AppPreference.appSession.locInfo.LocationID
										.length() <= 0) {
									AppPreference.appSession.locInfo.LocationID = AppPreference.appSettings.locationID;
									AppPreference.appSession.locInfo.LocationName = AppPreference.appSettings.locationName;
								}
								locInfo = AppPreference.appSession.locInfo;
								locationIntent = new Intent(Intent.ACTION_SYNC,
										null, splashscreen.this,
										APIService.class);
								locationIntent.putExtra("receiver", mReceiver);
								locationIntent.putExtra("command",
										"decodeLocation");
								locationIntent.putExtra("locationID",
										AppPreference.appSession.locInfo.LocationID);
								locationIntent.putExtra("locationName",
										AppPreference.appSession.locInfo.LocationName);
								startService(locationIntent);

							}
						});
			}
			alertDialog.show();
		}

	}

	public void launchTabs(boolean firstLaunchSetting) {

		intent = new Intent(getApplication(), Wt360weather.class);
		// This static flag is read by the tab screens' Wt360BaseActivity.onResume. When true, they
		// jump to the fifth tab.
		AppPreference.appSettings.firstLaunchSetting = firstLaunchSetting;
		startActivity(intent);
		// Finishing takes the splash off the back stack and leads to onDestroy, which stores
		// firstLaunch as false.
		finish();

	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		// A builder is made for every result. Cases 1 and 3 set it back to null, so only case 2
		// can leave one waiting on a button.
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);
		switch (resultCode) {
		case 1: {
			// Retrieving location through location service..
			alertDialog = null;
			splashscreen.this.progressDialog.setMessage("Getting location details..");
			// Code 1 means the service is still resolving, so the progress dialog is shown again
			// with the new message.
			progressDialog.show();
		}
			break;
		case 2: {
			// Location details received
			if (progressDialog.isShowing())
				progressDialog.dismiss();			
			locationIntent = null;
			// The prompt appears only on a first launch on a device with GPS. "Yes" passes true,
			// which makes the tab screen open on its fifth tab.
			if (firstLaunch && AppPreference.appSettings.hasGPS) {
				errMessage = "Do you want to turn severe weather alerts notifications on?";

				alertDialog.setMessage(errMessage);
				alertDialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								alertDialog = null;
								launchTabs(true);
							}
						});

				alertDialog.setNegativeButton("No",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int a) {
								dialog.dismiss();
								alertDialog = null;
								launchTabs(false);

							}
						});

				alertDialog.show();
			} else {
				launchTabs(false);
			}
		}

			break;

		case 3: {
			// Code 3 drops the builder and the pending request without opening the tabs.
			alertDialog = null;
			locationIntent = null;
		}
			break;

		}

	}

}
