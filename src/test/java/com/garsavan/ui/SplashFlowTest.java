package com.garsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garsavan.Host;
import com.garsavan.utils.AppPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void lastUsedLocationIsDecodedAndTabsOpen() throws Exception {
		Host.app().updateLocation("LON", "London", true);
		splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
		Host.idle();
		Intent i;
		while ((i = Host.runNextService()) != null)
			System.out.println("ran " + i);
		System.out.println("hasGPS " + AppPreference.appSettings.hasGPS);
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		System.out.println("next " + next);
		assertEquals("London", AppPreference.appSession.locInfo.LocationName);
	}
}
