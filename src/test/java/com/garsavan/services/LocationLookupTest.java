/*
 * Drives APIService directly with lookup intents and records each result its APIReceiver passes
 * on, as the code followed by any returned locations written as key=value. Each call gives code 1
 * first, then 2 with results or 3 when the lookup fails. After the server stops, a decode must
 * fail and leave the saved location alone, and a null receiver must not break the service.
 */
package com.garsavan.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;

import com.garsavan.Host;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.ParcelableLocations;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LocationLookupTest {
	List<String> got = new ArrayList<>();
	APIReceiver receiver = new APIReceiver(new Handler());

	/**
	 * handleIntent does the service's work on the test thread; idle then delivers the results the
	 * receiver posted through its Handler, so got is filled before call returns.
	 */
	void call(String command, String key, String value) {
		Robolectric.buildIntentService(APIService.class, new Intent().putExtra("receiver", receiver)
				.putExtra("command", command).putExtra(key, value)).create().handleIntent();
		Host.idle();
	}

	@Test
	public void lookupsAnswerMatchesOrFail() throws Exception {
		ApiServer server = Host.setUp();
		receiver.setReceiver((code, b) -> {
			String s = "" + code;
			ArrayList<ParcelableLocations> r = b.getParcelableArrayList("results");
			for (int i = 0; r != null && i < r.size(); i++)
				s += " " + r.get(i).getLocation().key + "=" + r.get(i).getLocation().value;
			got.add(s);
		});
		call("findLocations", "searchText", "SAN ");
		call("decodeLocation", "locationID", "XXX");
		server.stop();
		call("decodeLocation", "locationID", "LON");
		// LON could not be decoded with the server down, so locationID is still NYC.
		assertEquals("NYC", AppPreference.appSettings.locationID);
		receiver.setReceiver(null);
		call("findLocations", "searchText", "Paris");
		// Six entries for four calls: the Paris call adds nothing because the receiver was set to
		// null before it.
		assertEquals("[1, 2 SFO=San Francisco SAN=San Diego SJC=San Jose SAT=San Antonio, 1, 3, 1, 3]", got.toString());
	}
}
