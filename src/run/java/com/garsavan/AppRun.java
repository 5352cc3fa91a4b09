/*
 * Drives the launch step by step. Host sets up the app and a local ApiServer, then a bounded loop
 * plays the device's part while the splash screen runs. The activity the splash starts is then
 * built as the tab screen, and the visible text of its current tab is printed.
 */
package com.garsavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garsavan.ui.Wt360weather;
import com.garsavan.ui.splashscreen;
import com.garsavan.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Starts the app from its launcher activity under Robolectric, does the device's part, and prints
 * what each screen shows from the splash screen to the tab screen. Not a test: the README's start
 * command runs it. -DuseCurrent=Y makes the splash ask for a location fix, which the run delivers
 * at -Dlat / -Dlon (London by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		ApiServer server = Host.setUp();
		// Stored in the preferences file, where Refresh reads it; the value is N unless
		// -DuseCurrent is given.
		Host.app().updateSetting("useCurrent", System.getProperty("useCurrent", "N"));
		ResolveInfo push = new ResolveInfo();
		push.serviceInfo = new ServiceInfo();
		push.serviceInfo.packageName = "com.google.android.gsf";
		push.serviceInfo.name = "PushService";
		// Makes AppPreference.Refresh report push as available, because pushNotification depends
		// on some service answering the C2DM REGISTER intent.
		shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent("com.google.android.c2dm.intent.REGISTER"), push);
		System.out.println("device: has a push service and GPS");
		System.out.println("== splash screen ==");
		ActivityController<splashscreen> splash = Robolectric.buildActivity(splashscreen.class).setup();
		print(splash.get().getWindow().getDecorView(), "");
		Dialog shown = null;
		// At most 20 steps. Each step runs one started service or, when none is pending and no new
		// dialog needs handling, idles the main looper, and the loop stops early once the splash
		// is finishing.
		for (int step = 0; step < 20 && !splash.get().isFinishing(); step++) {
			Intent service = shadowOf(Host.app()).peekNextStartedService();
			// A location service is run first and then handed a GPS fix at the chosen coordinates,
			// stamped with the current time.
			if (service != null && service.getComponent().getClassName().endsWith("LocationService")) {
				Host.runNextService();
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(Double.parseDouble(System.getProperty("lat", "51.5")));
				fix.setLongitude(Double.parseDouble(System.getProperty("lon", "-0.12")));
				fix.setTime(System.currentTimeMillis());
				System.out.println("device: location fix " + fix.getLatitude() + ", " + fix.getLongitude());
				shadowOf((LocationManager) Host.app().getSystemService(android.content.Context.LOCATION_SERVICE))
						.simulateLocation(fix);
				Host.idle();
			} else if (service != null) {
				System.out.println("device: runs " + service.getComponent().getShortClassName());
				Host.runNextService();
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Each newly shown dialog is printed once, and its positive button, if it has a label,
			// is tapped as the user would.
			if (dialog != shown && dialog != null && dialog.isShowing()) {
				shown = dialog;
				System.out.println("dialog:");
				print(dialog.getWindow().getDecorView(), "  ");
				TextView yes = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
				if (yes != null && yes.getText().length() > 0) {
					System.out.println("user taps: " + yes.getText());
					yes.performClick();
					Host.idle();
				}
			} else if (service == null) {
				Host.idle();
			}
		}
		// The activity the splash launched; its intent, extras included, becomes the tab screen's
		// intent.
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		System.out.println("current location: " + AppPreference.appSettings.locationName);
		System.out.println("== tab screen: " + next.getComponent().getShortClassName() + " ==");
		ActivityController<Wt360weather> tabs = Robolectric.buildActivity(Wt360weather.class, next).create();
		// showCurrentTab runs right after create, and again only when the current tab is not 0
		// after resume, so screen ends up as the screen of the tab finally shown.
		Activity screen = Host.showCurrentTab(tabs.get());
		tabs.start().postCreate(null).resume().visible();
		TabHost tabHost = tabs.get().getTabHost();
		if (tabHost.getCurrentTab() != 0)
			screen = Host.showCurrentTab(tabs.get());
		// The total of 6 matches the number of tabs Wt360weather adds.
		System.out.println("tab " + tabHost.getCurrentTab() + " (" + tabHost.getCurrentTabTag() + ") of 6");
		System.out.println("screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
		server.stop();
	}

	/**
	 * Prints visible views depth first at one indent for the whole tree: a TextView's text when it
	 * isn't empty, buttons included, and a WebView's last loaded URL. A hidden view hides its
	 * whole subtree from the output.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		else if (view instanceof WebView)
			System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
