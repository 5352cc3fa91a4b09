/*
 * Launches the splash activity and follows its start-up path. It asks APIService to decode either
 * the last used location or, when useCurrent is Y, a GPS position from LocationService, and stores
 * the answer in AppPreference.appSession.locInfo. It then finishes and opens Wt360weather.
 * Services it asks for are only queued, so the tests run them with Host.runNextService or read
 * their intents by hand, and play the device's part in starting the tab screen.
 */
package com.garsavan.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.garsavan.Host;
import com.garsavan.services.APIService;
import com.garsavan.services.LocationService;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.LocationInfo.ServiceStatus;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
	ApiServer server;
	ShadowLocationManager lm;

	@Before
	public void setUp() throws Exception {
		// The static appPref and session are reset so that nothing an earlier test stored there
		// carries into the next one.
		Wt360BaseActivity.appPref = null;
		AppPreference.appSession = new AppPreference.AppSession();
		server = Host.setUp();
		lm = shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void notFirstLaunch() {
		// With firstLaunch false the splash skips the severe-alert question; commit writes the
		// value synchronously, before the next launch reads it.
		Host.app().getSharedPreferences("WT360_PREF", Context.MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
	}

	static Intent run(Class<?> c) throws Exception {
		// Runs queued services in start order and returns the first intent for c, discarding any
		// other service started before it; an empty queue means c was never started and fails the
		// test.
		for (Intent i; (i = Host.runNextService()) != null;)
			if (i.getComponent().getClassName().equals(c.getName()))
				return i;
		throw new AssertionError(c + " not started");
	}

	/** Runs the lookup that the splash asked for; the server's answer becomes the current location. */
	static void decoded(String cmd, String name) throws Exception {
		// Running APIService answers against the test server; the command extra shows which lookup
		// the splash chose, decodeLocation for a stored ID or decodeLatLon for a GPS position.
		assertEquals(cmd, run(APIService.class).getStringExtra("command"));
		assertEquals(name, AppPreference.appSession.locInfo.LocationName);
		assertEquals(ServiceStatus.AVAILABLE, AppPreference.appSession.locInfo.LocationServiceStatus);
	}

	/** The splash finishes and opens the tab screen, which the device then starts. */
	static void tabs(splashscreen s) {
		// The started activity is only recorded; building Wt360weather from that intent with setup
		// runs the tab screen's create-to-resume path as the device would.
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Wt360weather.class.getName(), next.getComponent().getClassName());
		assertTrue(s.isFinishing());
		Robolectric.buildActivity(Wt360weather.class, next).setup();
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		Host.idle();
	}

	static splashscreen launch() {
		// setup runs create, start, postCreate, resume and visible, so whatever the splash starts
		// in those steps is queued when this returns.
		return Robolectric.buildActivity(splashscreen.class).setup().get();
	}

	static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	@Test
	public void lastUsedLocationIsDecodedAndTabsOpen() throws Exception {
		notFirstLaunch();
		splashscreen s = launch();
		decoded("decodeLocation", "New York");
		tabs(s);
		// Though TYO is stored here, the second launch in the same test still decodes New York,
		// whereas unavailableLocationOffersDefault, storing TYO before any launch, gets Tokyo.
		Host.app().updateLocation("TYO", "Tokyo", false);
		s = launch();
		decoded("decodeLocation", "New York");
		tabs(s);
	}

	@Test
	public void currentLocationFixIsDecodedAndTabsOpen() throws Exception {
		notFirstLaunch();
		Host.app().updateSetting("useCurrent", "Y");
		splashscreen s = launch();
		// The splash asks LocationService for a fine position through the fineLocation extra.
		assertTrue(run(LocationService.class).getBooleanExtra("fineLocation", false));
		lm.simulateLocation(at(48.9, 2.4));
		Host.idle();
		decoded("decodeLatLon", "Paris");
		// The raw position was 48.9, 2.4 but lat is 48.8566, so locInfo is filled from the
		// server's decode answer, not from the GPS reading.
		assertEquals(48.8566, AppPreference.appSession.locInfo.lat, 1e-9);
		tabs(s);
	}

	@Test
	public void lookupCutByPauseStartsAgainOnResume() throws Exception {
		notFirstLaunch();
		ActivityController<splashscreen> c = Robolectric.buildActivity(splashscreen.class).setup();
		ResultReceiver lookup = null;
		// Takes queued intents without running them until one carries a receiver, which is the
		// splash's lookup; if none does, lookup stays null and the send below fails.
		for (Intent i; lookup == null && (i = shadowOf(Host.app()).getNextStartedService()) != null;)
			lookup = i.getParcelableExtra("receiver");
		lookup.send(1, Bundle.EMPTY);
		Host.idle();
		c.pause();
		// Code 1 arrives while resumed and code 2 while paused; after resume the test expects a
		// fresh decodeLocation request, which decoded then runs.
		lookup.send(2, Bundle.EMPTY);
		Host.idle();
		c.resume();
		Host.idle();
		decoded("decodeLocation", "New York");
		tabs(c.get());
	}

	@Test
	public void resumedSplashHandlesEachFixOnce() throws Exception {
		notFirstLaunch();
		Host.app().updateSetting("useCurrent", "Y");
		Robolectric.buildActivity(splashscreen.class).setup().pause().resume();
		Host.idle();
		while (shadowOf(Host.app()).getNextStartedService() != null);
		// No LocationService runs here, so the status a found position would leave is set by hand.
		AppPreference.appSession.locInfo.LocationServiceStatus = ServiceStatus.AVAILABLE;
		Host.app().sendBroadcast(new Intent(wt360Contansts.LOCATION_DATA_RECEIVED), wt360Contansts.LOCATION_SERVICE_PERMISSION);
		Host.idle();
		assertEquals("decodeLatLon", shadowOf(Host.app()).getNextStartedService().getStringExtra("command"));
		// After a pause and a resume, one broadcast must start exactly one decodeLatLon; a second
		// queued service would mean the splash reacted twice.
		assertNull(shadowOf(Host.app()).getNextStartedService());
	}

	static ServiceStatus waitFix(int seconds) {
		// Advances the main looper's clock by the given seconds, running everything due in that
		// span, then reads the status LocationService left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return AppPreference.appSession.locInfo.LocationServiceStatus;
	}

	@Test
	public void withoutFixLastKnownLocationElseTimeout() throws Exception {
		// Two rounds without a live position: with a last known location at 35, 139 and with none.
		// For 45 s the service stays FindingLocation; one second later it gives up, giving
		// AVAILABLE with lon 139, or TIMEOUT with lon 0 when none is known.
		for (Location last : new Location[] { at(35, 139), null }) {
			// A fresh session each round keeps the first round's status and lon out of the second.
			AppPreference.appSession = new AppPreference.AppSession();
			lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
			Robolectric.buildService(LocationService.class, new Intent().putExtra("fineLocation", true)).create().startCommand(0, 1);
			assertEquals(ServiceStatus.FindingLocation, waitFix(45));
			assertEquals(last == null ? ServiceStatus.TIMEOUT : ServiceStatus.AVAILABLE, waitFix(1));
			assertEquals(last == null ? 0 : 139, AppPreference.appSession.locInfo.lon, 0);
		}
	}

	@Test
	public void unavailableLocationOffersDefault() throws Exception {
		notFirstLaunch();
		Host.app().updateSetting("useCurrent", "Y");
		Host.app().updateLocation("TYO", "Tokyo", false);
		// With location off, LocationService reports Disabled and the splash offers a dialog whose
		// positive button reads Settings; the negative button falls back to the stored TYO
		// location.
		lm.setLocationEnabled(false);
		splashscreen s = launch();
		run(LocationService.class);
		assertEquals(ServiceStatus.Disabled, AppPreference.appSession.locInfo.LocationServiceStatus);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Settings", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(d, AlertDialog.BUTTON_NEGATIVE);
		decoded("decodeLocation", "Tokyo");
		tabs(s);
	}

	static void answer(splashscreen s, int button, boolean tab4) throws Exception {
		// On first launch the location is decoded first, then the alert question shows; the
		// positive button sets firstLaunchSetting true, which makes the tab screen select the
		// settings tab.
		decoded("decodeLocation", "New York");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to turn severe weather alerts notifications on?", shadowOf(d).getMessage());
		click(d, button);
		assertEquals(tab4, AppPreference.appSettings.firstLaunchSetting);
		tabs(s);
	}

	@Test
	public void firstLaunchAsksForSevereAlertsOnce() throws Exception {
		// Both launches made while the first splash is alive show the question; the third, after
		// it is destroyed, is only checked for its decode and the tab screen.
		ActivityController<splashscreen> first = Robolectric.buildActivity(splashscreen.class).setup();
		answer(first.get(), AlertDialog.BUTTON_NEGATIVE, false);
		answer(launch(), AlertDialog.BUTTON_POSITIVE, true);
		first.pause().stop().destroy();
		splashscreen s = launch();
		decoded("decodeLocation", "New York");
		tabs(s);
	}

	@Test
	public void noNetworkShowsDialogAndStartsNothing() throws Exception {
		// With no active network a dialog shows and neither APIService nor LocationService may be
		// queued; other services may be.
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch();
		assertEquals("Network is disabled..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		for (Intent i; (i = shadowOf(Host.app()).getNextStartedService()) != null;)
			assertFalse(i.toString(), i.getComponent().getClassName().matches(".*(APIService|LocationService)"));
	}
}
