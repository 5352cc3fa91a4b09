/*
 * Runs a one-shot location fetch: each start reads the "fineLocation" extra, picks the best
 * enabled provider for fine or coarse criteria, requests updates from it and starts a one-second
 * tick chain. The first fix delivered to onLocationChanged fills locInfo, stops updates and
 * broadcasts. Otherwise, after more than 45 ticks, the provider's last known location is used, or
 * the status becomes TIMEOUT. If no provider is enabled at start, Disabled is broadcast at once.
 * keepListening is the shared flag that ends the tick chain once any of these paths stops
 * listening.
 */
package com.garsavan.services;

import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;

public class LocationService extends Service implements LocationListener
{
	/**
	 * One result object is reused across starts, and sendBroadCast puts this same reference into
	 * AppPreference.appSession.
	 */
	LocationInfo locInfo = new LocationInfo();
	private LocationManager locationManager;
	/**
	 * Counted in one-second ticks: counts reaches 46 on the 46th tick, so the fallback runs about
	 * 46 seconds after listening starts.
	 */
	private int TIMEOUT_SEC = 45;
	private int counts = 0;
	/**
	 * Set from the start intent; it chooses the criteria both at registration and again at the
	 * timeout fallback.
	 */
	private boolean fineResult = false;
	/**
	 * Cleared by stopListening, so a tick already posted does nothing and does not post itself
	 * again, which ends the chain.
	 */
	private boolean keepListening = false;
	private Handler handler = new Handler();
	// The Runnable executes the code within it after a specified number of milliseconds.
	private Runnable timeoutTick = new Runnable()
	{
		public void run() 
		{
			counts++;
			if(keepListening)
			{
				if(counts > TIMEOUT_SEC)
				{
					Log.v("foundLocation Timeout", String.format("Count == %d", counts));
					Criteria criteria;
					String provider;
					if (fineResult)
						criteria = createFineCriteria();
					else
						criteria = createCoarseCriteria();
					// The best enabled provider is looked up again here and may differ from the
					// one registered earlier.
					provider = locationManager.getBestProvider(criteria, true);
					if(provider != null)
					{
						Location	location = locationManager.getLastKnownLocation(provider);
						if (location != null) 
						{ 
							Log.v("Got LastKnownLocation", provider);
							locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.AVAILABLE;
							locInfo.lat = location.getLatitude();
							locInfo.lon = location.getLongitude();
							stopListening();
							sendBroadCast();
							return;
						}
					}
					// Reached when no provider is enabled or it has no last known fix; lat and lon
					// from an earlier run stay in locInfo.
					locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.TIMEOUT;					
					stopListening();
					sendBroadCast();
				}
				else
				{
					Log.v("fetchingLocation",String.format("Count == %d", counts));
					handler.postDelayed(this, 1000);
				}
			}
		}
	};
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		super.onStartCommand(intent, flags, startId);
		// A missing extra gives false, so coarse criteria are used.
		fineResult = intent.getBooleanExtra("fineLocation", false);
		RegisterListeners();
		//START_STICKY = 1, START_NOT_STICKY = 2, START_REDELIVER_INTENT=3
		return START_NOT_STICKY;
	}	 

    @Override
	public void onCreate() 
    {
    	locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationManager.removeUpdates(this);
	}
    
    @Override
	public void onDestroy() 
    {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
        return null;
    }


	private void RegisterListeners()
	{
		Criteria criteria;
		String provider;
		if (fineResult)
			criteria = createFineCriteria();
		else
			criteria = createCoarseCriteria();

		provider = locationManager.getBestProvider(criteria, true);
		if(provider != null)
		{
			// Zero minimum time and distance take the first update the provider delivers, and
			// onLocationChanged then ends listening.
			locationManager.requestLocationUpdates(provider, 0 ,0, this);	
			// Resetting the counter gives a repeated start the full timeout again.
			counts = 0;
			keepListening = true;
			// A repeated start restarts the one tick chain instead of adding a second.
			handler.removeCallbacks(timeoutTick);
			handler.postDelayed(timeoutTick, 1000);
		}
		else
		{
			// No enabled provider, so the result is reported at once and no tick chain starts.
			locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.Disabled;
			keepListening = false;
			locationManager.removeUpdates(this);
			sendBroadCast();
		}			
	}
  

	@Override
	public void onLocationChanged(Location location) 
	{
		if (location != null) 
		{ 
			locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.AVAILABLE;
			locInfo.lat = location.getLatitude();
			locInfo.lon = location.getLongitude();
		}
		// A null location still ends listening and broadcasts with whatever status locInfo already
		// holds.
		stopListening();
		sendBroadCast();
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
		// This only changes the status; listening continues, so the result comes from a later fix
		// or the timeout.
		locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.Disabled;
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
		locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.FindingLocation;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		// Any other status value leaves the current status unchanged.
		switch(status)
		{
		case LocationProvider.OUT_OF_SERVICE: 
			locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.OutofService;
			break;
		case LocationProvider.AVAILABLE:
			locInfo.LocationServiceStatus = LocationInfo.ServiceStatus.AVAILABLE;
			break;
		}
	}

	/**
	 * The intent carries no extras, so receivers holding the permission must read the result from
	 * the shared session.
	 */
	protected void sendBroadCast()
	{
		if(locInfo != null)
		{
			AppPreference.appSession.locInfo = locInfo;
			Intent broadcastIntent = new Intent(wt360Contansts.LOCATION_DATA_RECEIVED);
			sendBroadcast(broadcastIntent, wt360Contansts.LOCATION_SERVICE_PERMISSION);
		}				
	}
	
	private Criteria createCoarseCriteria() 
	{
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_COARSE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.NO_REQUIREMENT);
		return c;    
	}
	
	private Criteria createFineCriteria() 
	{
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.POWER_HIGH);
		return c;    
	}

	private void stopListening()
	{
		keepListening = false;
		locationManager.removeUpdates(this);
	}
}
