/*
 * Opens the Setting screen as tab 4 of Wt360weather and drives its views: unit and location-mode
 * radio buttons stored in WT360_SETTINGS and appSettings, location search through APIService
 * against the test server, and the busy dialog shown during a search.
 */
package com.garsavan.wt360weather.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.*;

import com.garsavan.Host;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.Wt360weather;
import com.garsavan.utils.AppPreference;

import java.io.File;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private ApiServer server;
	private Setting s;
	private ActivityController<Wt360weather> tabs;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		Wt360BaseActivity.appPref = Host.app();
		AppPreference.appSettings.firstLaunchSetting = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		tabs = Robolectric.buildActivity(Wt360weather.class).setup();
		Wt360weather.tabHost.setCurrentTab(4);
		// Tab 4 holds Setting; the drain loop empties the queue so each search's runNextService
		// runs only that search's lookup.
		s = (Setting) Host.showCurrentTab(tabs.get());
		while (shadowOf(Host.app()).getNextStartedService() != null);
	}

	private <T extends View> T v(String id) {
		return s.findViewById(AppPreference.getResourceID(id, "id", s));
	}

	private String pref(String key) {
		return Host.app().getSharedPreferences("WT360_SETTINGS", Context.MODE_PRIVATE).getString(key, null);
	}

	private Intent search(String text) throws Exception {
		((TextView) v("settingtxtLocation")).setText(text);
		v("settingbtnlookup").performClick();
		return Host.runNextService();
	}

	@Test
	public void choicesAreStoredAndShown() {
		AppPreference.appSettings.hasGPS = true;
		AppPreference.appSettings.units = "metric";
		AppPreference.appSettings.useCurrent = "Y";
		open();
		assertTrue(((RadioButton) v("settingoptBritish")).isChecked());
		assertTrue(((RadioButton) v("settingoptuseCurrent")).isChecked());
		// Opening the screen already writes the current values to WT360_SETTINGS. Units metric
		// checks settingoptBritish, and clicking settingoptUS stores british.
		assertEquals("metric", pref("units"));
		assertEquals("Y", pref("useCurrent"));
		v("settingoptUS").performClick();
		v("settingoptuseLast").performClick();
		assertEquals("british", pref("units"));
		assertEquals("british", AppPreference.appSettings.units);
		assertEquals("N", pref("useCurrent"));
		assertEquals("N", AppPreference.appSettings.useCurrent);
		assertEquals("v 1.0", ((TextView) v("settingVersionLbl")).getText().toString());
		AppPreference.appSettings.hasGPS = false;
		open();
		// Without GPS, settingPanel5 is hidden.
		assertEquals(View.INVISIBLE, v("settingPanel5").getVisibility());
	}

	@Test
	public void searchListsMatchesAndPickMakesItCurrent() throws Exception {
		open();
		// Both flags are cleared first so the last checks show the pick set them again.
		AppPreference.appSession.refreshDailyForecast = AppPreference.appSession.refreshTenDayForecast = false;
		ListView lv = v("locationPickerResultsLV");
		// SAN gives 5 rows and swaps the input form for the results; paris gives 7 rows with Paris
		// first.
		search("SAN");
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, v("locationPickerResults").getVisibility());
		assertEquals(View.GONE, v("locationPickerInputForm").getVisibility());
		search("paris");
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("Paris", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
		File f = new File(Host.app().getCacheDir(), "forecast");
		assertTrue(f.createNewFile());
		// After row 1 locationID is NYC; row 0 then makes PAR current, first in both last-used and
		// alert lists, flags both forecasts for refresh, and by the end the cached forecast file
		// is gone and the input form is back with the name filled in.
		lv.performItemClick(null, 1, 1);
		assertEquals("NYC", AppPreference.appSettings.locationID);
		lv.performItemClick(null, 0, 0);
		assertEquals("PAR", AppPreference.appSettings.locationID);
		assertEquals("Paris", AppPreference.appSettings.locationName);
		assertEquals("PAR", Host.app().getLastUsedLocations().get(0).key);
		assertEquals("PAR", Host.app().getLastAlertLocations().get(0).key);
		assertTrue(AppPreference.appSession.refreshDailyForecast && AppPreference.appSession.refreshTenDayForecast);
		assertFalse(f.exists());
		assertEquals("Paris", ((TextView) v("settingtxtLocation")).getText().toString());
		assertEquals(View.VISIBLE, v("locationPickerInputForm").getVisibility());
	}

	@Test
	public void emptySearchStartsNothingAndNoMatchAlerts() throws Exception {
		open();
		// An empty search starts no service.
		assertNull(search(""));
		((TextView) v("settingtxtLocation")).setText("zzz");
		v("settingbtnlookup").performClick();
		// Two clicks on zzz leave only one lookup queued; it runs, finds nothing and ends in the
		// no-match alert.
		assertNotNull(search("zzz"));
		assertNull(shadowOf(Host.app()).getNextStartedService());
		assertEquals("No matching location was found.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void busyDialogClosesWhenSearchFailsOrScreenPauses() throws Exception {
		open();
		server.stop();
		// With the server down the lookup fails and the ProgressDialog it showed is closed again.
		search("paris");
		Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(busy instanceof ProgressDialog);
		assertFalse(busy.isShowing());
		((TextView) v("settingtxtLocation")).setText("paris");
		v("settingbtnlookup").performClick();
		Intent i = shadowOf(Host.app()).getNextStartedService();
		((ResultReceiver) i.getParcelableExtra("receiver")).send(1, Bundle.EMPTY);
		Host.idle();
		busy = ShadowDialog.getLatestDialog();
		assertTrue(busy.isShowing());
		tabs.pause();
		assertFalse(busy.isShowing());
	}
}
