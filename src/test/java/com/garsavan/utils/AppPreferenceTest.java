/*
 * Checks AppPreference's stored data on the test application: the last-used location list,
 * background resource ids, settings read back by Refresh, and clearing the cache directory.
 */
package com.garsavan.utils;

import static org.junit.Assert.*;

import com.dravoro.calrolia.R;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferenceTest {
	AppPreference app = (AppPreference) RuntimeEnvironment.getApplication();

	@Test
	public void lastUsedIsRecentFirstUniqueAtMostFive() {
		// A to F then B again, all listed: five distinct entries remain newest first, B moves to
		// the front and A drops out. G, stored with false, becomes the current location after
		// Refresh but is not listed.
		for (String id : "A B C D E F B".split(" "))
			app.updateLocation(id, "n" + id, true);
		app.updateLocation("G", "nG", false);
		StringBuilder ids = new StringBuilder();
		for (KeyValuePair p : app.getLastUsedLocations())
			ids.append(p.key).append(p.value);
		assertEquals("BnBFnFEnEDnDCnC", ids.toString());
		app.Refresh();
		assertEquals("nG", AppPreference.appSettings.locationName);
	}

	@Test
	public void storedSettingsResourcesAndCache() throws Exception {
		assertEquals(R.drawable.default0, app.GetBackGroundResource());
		app.UpdateBackGround(12);
		assertEquals(R.drawable.default12, app.GetBackGroundResource());
		assertEquals(0, AppPreference.getResourceID("default13", "drawable", app));
		app.updateSetting("units", "metric");
		app.Refresh();
		assertEquals("metric", AppPreference.appSettings.units);
		File f = new File(app.getCacheDir(), "forecast");
		assertTrue(f.createNewFile());
		AppPreference.clearCache();
		assertFalse(f.exists());
	}
}
