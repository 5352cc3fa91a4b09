/*
 * Runs each location lookup on the IntentService worker thread: it reads the ResultReceiver and
 * the command from the intent, builds the API query for that command, then fetches and parses the
 * XML answer and reports through the receiver. The receiver first gets code 1, then either 2 with
 * a Bundle or 3 on failure. For "findLocations" the Bundle carries the matches as
 * ParcelableLocations under "results". For any other command the first match becomes both the
 * session location and the stored current location, and the Bundle sent with 2 stays empty.
 */
package com.garsavan.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.LocationParser;
import com.garsavan.wt360weather.xmlobjects.ParcelableLocations;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one location lookup against the weather API per intent: sends 1 as it starts, 2 with the
 * answer, 3 when the lookup fails.
 */
public class APIService extends IntentService {

	public APIService() {
		super("APIService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The caller must put a ResultReceiver, such as an APIReceiver, under "receiver", because
		// it is used right away with no check.
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		String command = intent.getStringExtra("command");
		receiver.send(1, Bundle.EMPTY);
		Uri.Builder uri = AppPreference.apiRequest(command);
		if (command.equals("findLocations")) {
			uri.appendQueryParameter("searchText", intent.getStringExtra("searchText"));
		} else if (command.equals("decodeLocation")) {
			uri.appendQueryParameter("locationID", intent.getStringExtra("locationID"))
					.appendQueryParameter("locationName", intent.getStringExtra("locationName"));
		} else {
			// Every command other than the two above is sent as a coordinate lookup; a missing lat
			// or lon extra goes out as 0.0.
			uri.appendQueryParameter("lat", String.valueOf(intent.getDoubleExtra("lat", 0)))
					.appendQueryParameter("lon", String.valueOf(intent.getDoubleExtra("lon", 0)));
		}
		try {
			List<LocationInfo> locations = fetch(uri.build().toString());
			Bundle result = new Bundle();
			if (command.equals("findLocations")) {
				ArrayList<ParcelableLocations> found = new ArrayList<ParcelableLocations>();
				for (LocationInfo loc : locations)
					found.add(new ParcelableLocations(new KeyValuePair(loc.LocationID, loc.LocationName)));
				result.putParcelableArrayList("results", found);
			} else if (locations.isEmpty()) {
				// For a lookup by ID or by coordinates, an answer with no location counts as a
				// failure, not as an empty success.
				receiver.send(3, Bundle.EMPTY);
				return;
			} else {
				// Only the first match is used; updateLocation also moves it to the head of the
				// last-used list.
				LocationInfo loc = locations.get(0);
				loc.LocationServiceStatus = LocationInfo.ServiceStatus.AVAILABLE;
				AppPreference.appSession.locInfo = loc;
				((AppPreference) getApplication()).updateLocation(loc.LocationID, loc.LocationName, true);
			}
			receiver.send(2, result);
		} catch (Exception e) {
			// Any network, HTTP or parse error is logged and then reported as code 3.
			Log.w("APIService", command + " failed", e);
			receiver.send(3, Bundle.EMPTY);
		}
	}

	@SuppressWarnings("unchecked")
	private List<LocationInfo> fetch(String url) throws Exception {
		// The connection is closed in finally whether parsing returns or throws; the cast relies
		// on LocationParser mapping to its List<LocationInfo>.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			return (List<LocationInfo>) new LocationParser().fromXML(in);
		} finally {
			conn.disconnect();
		}
	}
}
