/*
 * Checks the push paths against a local ApiServer: the severe-alert toggle on the settings tab,
 * the resending of a stored registration at launch, the C2DM receiver's registration and message
 * handling, the GCM listener's alert, and RegistrationIntentService's token upload with the server
 * up and then down. setUp registers a fake C2DM REGISTER service so that Refresh reports push as
 * available, clears Wt360BaseActivity.appPref, and makes LON the last alert location, which ends
 * the expected server log lines.
 */
package com.dravoro.calrolia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import com.garsavan.Host;
import com.garsavan.services.RegistrationIntentService;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.Wt360weather;
import com.garsavan.ui.splashscreen;
import com.garsavan.utils.AppPreference;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static final String C2DM = "com.google.android.c2dm.intent.";
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		ResolveInfo push = new ResolveInfo();
		push.serviceInfo = new ServiceInfo();
		push.serviceInfo.packageName = push.serviceInfo.name = "com.google.android.gsf";
		shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(C2DM + "REGISTER"), push);
		// Reset so that a value left by an earlier test does not carry over.
		Wt360BaseActivity.appPref = null;
		AppPreference.appSettings.firstLaunchSetting = false;
		Host.app().UpdateLastAlertLocations("LON", "London");
		server = Host.setUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls the server log every 20 ms for up to 5 s until some line fully matches re. Each scan
	 * reads a copy, as the server may add lines meanwhile, and a timeout fails with the whole log
	 * in the message.
	 */
	void awaitLog(String re) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (List.copyOf(server.log).stream().noneMatch(l -> l.matches(re))) {
			assertTrue(re + " not in " + server.log, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Consumes started services in order until one matches by action or by component class name;
	 * any services passed over are no longer available to later calls.
	 */
	Intent started(String what) {
		for (Intent i; (i = shadowOf(Host.app()).getNextStartedService()) != null;)
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError(what + " not started");
	}

	void storeRegId(String id) {
		Host.app().getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit().putString("dm_registration", id).commit();
	}

	Notification alert(String message) {
		Notification n = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
		assertEquals(message, shadowOf(n).getContentText().toString());
		return n;
	}

	void deliver(Intent i) {
		Robolectric.buildIntentService(C2DMReceiver.class, i).create().handleIntent();
	}

	@Test
	public void severeAlertsToggleRegistersAndUnregisters() throws Exception {
		storeRegId("R1");
		// setup runs the whole lifecycle so the tabs exist; tab 4 is Settings, given the order in
		// which Wt360weather adds the tabs.
		Wt360weather tabs = Robolectric.buildActivity(Wt360weather.class).setup().get();
		Wt360weather.tabHost.setCurrentTab(4);
		ToggleButton toggle = Host.showCurrentTab(tabs).findViewById(R.id.settingbtntogglebutton);
		toggle.performClick();
		// appSettings shows the stored severePush only after Refresh reloads it.
		Host.app().Refresh();
		assertEquals("Y", AppPreference.appSettings.severePush);
		// Each click must start a C2DM REGISTER or UNREGISTER intent and make the server log the
		// id R1 together with the alert location LON.
		started(C2DM + "REGISTER");
		awaitLog("reg R1 LON");
		toggle.performClick();
		Host.app().Refresh();
		assertEquals("N", AppPreference.appSettings.severePush);
		started(C2DM + "UNREGISTER");
		awaitLog("unreg R1 LON");
	}

	@Test
	public void launchWithStoredIdResendsRegistration() throws Exception {
		storeRegId("R2");
		Host.app().updateSetting("severePush", "Y");
		Robolectric.buildActivity(splashscreen.class).setup();
		awaitLog("reg R2 LON");
	}

	@Test
	public void c2dmReceiverKeepsIdAndShowsAlert() throws Exception {
		// A REGISTRATION intent that carries an id must store it, so Refresh returns it as
		// googleID, and must send it to the server. One with unregistered set must clear googleID
		// to an empty string and unregister with whatever id remains.
		deliver(new Intent(C2DM + "REGISTRATION").putExtra("registration_id", "R3"));
		Host.app().Refresh();
		assertEquals("R3", AppPreference.appSettings.googleID);
		awaitLog("reg R3 LON");
		deliver(new Intent(C2DM + "RECEIVE").putExtra("message", "Storm"));
		assertEquals("Severe Weather Alert !!!", alert("Storm").tickerText.toString());
		deliver(new Intent(C2DM + "REGISTRATION").putExtra("unregistered", "x"));
		Host.app().Refresh();
		assertEquals("", AppPreference.appSettings.googleID);
		awaitLog("unreg \\S* LON");
	}

	@Test
	public void gcmMessageShowsAlertThatOpensSplash() {
		Robolectric.buildService(MyGcmListenerService.class,
				new Intent(C2DM + "RECEIVE").putExtra("from", "s").putExtra("message", "Hail")).create().startCommand(0, 1);
		// getSavedIntents holds the intents the pending intent would start, and the last of them
		// must open the splash screen.
		Intent[] opens = shadowOf(alert("Hail").contentIntent).getSavedIntents();
		assertEquals(splashscreen.class.getName(), opens[opens.length - 1].getComponent().getClassName());
	}

	@Test
	public void tokenReachesServerAndBaseScreen() throws Exception {
		Robolectric.buildActivity(splashscreen.class).setup();
		Intent reg = started(RegistrationIntentService.class.getName());
		// Handles the same registration intent twice. With the server up, sentTokenToServer must
		// be true and the first MainActivity log message must be "Sent Token to Server"; after the
		// server stops, the flag must be false and the message "Token Error". Host.idle runs the
		// main looper so the broadcast is handled before the checks. Each getBoolean default is
		// the opposite of the expected value, so a missing key fails.
		for (boolean up : new boolean[] { true, false }) {
			if (!up)
				server.stop();
			ShadowLog.clear();
			Robolectric.buildIntentService(RegistrationIntentService.class, reg).create().handleIntent();
			Host.idle();
			assertEquals(up, PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean("sentTokenToServer", !up));
			assertEquals(up ? "Sent Token to Server" : "Token Error", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
		}
		// Only the first run reaches the server, which must have logged exactly one token line.
		assertTrue(server.log.size() == 1 && server.log.get(0).matches("token \\S+"));
	}
}
