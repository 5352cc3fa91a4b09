/*
 * Holds the app-wide state in static fields. appSettings is loaded by Refresh from the
 * WT360_SETTINGS preferences file and from the device, while appSession lives only in memory.
 * onCreate stores the context for clearCache and runs Refresh, so the settings are loaded before
 * the app's components read them. The writers save to the preferences file, and only
 * updateLocation also changes appSettings; other writes show up in appSettings after the next
 * Refresh. Two recent-location lists are kept as text in the same file, newest first and capped at
 * five entries.
 */
package com.garsavan.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.c2dm.C2DMessaging;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: the stored settings (one SharedPreferences file) and the session state that
 * every screen reads.
 */
public class AppPreference extends Application {

	private static final String PREF_NAME = "WT360_SETTINGS";
	/**
	 * The largest number of entries kept in each recent-location list.
	 */
	private static final int MAX_LOCATIONS = 5;
	private static Context appContext;

	public static class AppSettings {
		/**
		 * These defaults are also the values Refresh falls back to for keys that have not been
		 * stored yet.
		 */
		public String units = "british", useCurrent = "N", severePush = "N";
		public String locationID = "NYC", locationName = "New York";
		public String googleID = "", appver = "", appid = "";
		public String apiURL = "https://api.company.example/Ajax/mobileData";
		/**
		 * Refresh sets hasGPS and pushNotification from the device; firstLaunchSetting is never
		 * stored and is cleared by Wt360weather.onResume.
		 */
		public boolean hasGPS, pushNotification, firstLaunchSetting;
	}

	public static class AppSession {
		/**
		 * Kept only in memory; APIService replaces locInfo with the location it resolves.
		 */
		public LocationInfo locInfo = new LocationInfo();
		public boolean refreshDailyForecast, refreshTenDayForecast;
	}

	public static AppSettings appSettings = new AppSettings();
	public static AppSession appSession = new AppSession();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		Refresh();
	}

	public static int getResourceID(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** A request to the weather API: the command and the app's own id and version. */
	public static Uri.Builder apiRequest(String appMod) {
		// Starts from the current apiURL, so a changed stored apiURL takes effect only after
		// Refresh. For example, the command findLocations gives
		// apiURL?appMod=findLocations&appID=<package name>&appVer=<versionName>, and callers then
		// append their own parameters.
		return Uri.parse(appSettings.apiURL).buildUpon().appendQueryParameter("appMod", appMod)
				.appendQueryParameter("appID", appSettings.appid).appendQueryParameter("appVer", appSettings.appver);
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void Refresh() {
		SharedPreferences p = prefs();
		// A fresh AppSettings supplies the defaults, so a key that is absent from the file resets
		// to its default rather than keeping the previous in-memory value.
		AppSettings d = new AppSettings();
		appSettings.units = p.getString("units", d.units);
		appSettings.useCurrent = p.getString("useCurrent", d.useCurrent);
		appSettings.severePush = p.getString("severePush", d.severePush);
		appSettings.locationID = p.getString("locationID", d.locationID);
		appSettings.locationName = p.getString("locationName", d.locationName);
		appSettings.apiURL = p.getString("apiURL", d.apiURL);
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// True only when the location service exists and lists the GPS provider.
		appSettings.hasGPS = lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
		// Push counts as available when any service answers the C2DM REGISTER intent.
		appSettings.pushNotification = !getPackageManager().queryIntentServices(
				new Intent("com.google.android.c2dm.intent.REGISTER"), 0).isEmpty();
		try {
			appSettings.appver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appSettings.appver = "";
		}
		appSettings.appid = getPackageName();
		appSettings.googleID = C2DMessaging.getRegistrationId(this);
	}

	public void updateSetting(String key, String value) {
		// commit writes synchronously, but appSettings keeps its old value until the next Refresh.
		prefs().edit().putString(key, value).commit();
	}

	public void updateLocation(String id, String name, boolean addToLastUsed) {
		appSettings.locationID = id;
		appSettings.locationName = name;
		// Unlike updateSetting, this changes the in-memory settings as well as the stored ones.
		prefs().edit().putString("locationID", id).putString("locationName", name).commit();
		if (addToLastUsed)
			addToList("lastUsed", id, name);
	}

	public List<KeyValuePair> getLastUsedLocations() {
		return getList("lastUsed");
	}

	public void UpdateLastAlertLocations(String id, String name) {
		addToList("lastAlert", id, name);
	}

	public List<KeyValuePair> getLastAlertLocations() {
		return getList("lastAlert");
	}

	/** Puts the pair at the head of the stored list, dropping its earlier entry and the oldest. */
	private void addToList(String listKey, String id, String name) {
		List<KeyValuePair> list = getList(listKey);
		// Each entry is stored as the id, a tab and the name, with entries separated by newlines.
		// The new pair goes first and counts as 1, and each older pair with a different ID is kept
		// while the count before the increment is below 5. For example, A,B,C,D,E plus a new F
		// gives F,A,B,C,D, and adding C gives C,A,B,D,E.
		StringBuilder sb = new StringBuilder(id + "\t" + name);
		int kept = 1;
		for (KeyValuePair pair : list) {
			if (!pair.key.equals(id) && kept++ < MAX_LOCATIONS)
				sb.append("\n").append(pair.key).append("\t").append(pair.value);
		}
		prefs().edit().putString(listKey, sb.toString()).commit();
	}

	private List<KeyValuePair> getList(String listKey) {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		// A missing list reads as an empty string, which splits into one empty line with no tab;
		// that line is skipped, so the result is an empty list.
		for (String line : prefs().getString(listKey, "").split("\n")) {
			// The limit of 2 keeps any further tabs inside the name.
			String[] pair = line.split("\t", 2);
			if (pair.length == 2)
				list.add(new KeyValuePair(pair[0], pair[1]));
		}
		return list;
	}

	public void UpdateMapTypeInfo(String type, String typeName, String region, String regionName) {
		prefs().edit().putString("mapType", type).putString("mapTypeName", typeName)
				.putString("mapRegion", region).putString("mapRegionName", regionName).commit();
	}

	public void UpdateBackGround(int index) {
		prefs().edit().putInt("backGround", index).commit();
	}

	public int GetBackGroundResource() {
		// Looks up the drawable named "default" plus the stored index, so default0 when no index
		// is stored; getIdentifier returns 0 when no such drawable exists.
		return getResourceID("default" + prefs().getInt("backGround", 0), "drawable", this);
	}

	public static void clearCache() {
		// Uses the context stored in onCreate. Only the direct entries of the cache directory are
		// deleted, so a subdirectory that is not empty stays, and listFiles returns null when the
		// directory can't be listed.
		File[] files = appContext.getCacheDir().listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}
}
