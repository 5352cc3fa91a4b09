/*
 * Shows the weather API's globes page for the session's current location in the shared web-view
 * layout, and hides the globes button while it does.
 */
package com.garsavan.wt360weather.map;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.utils.AppPreference;

/**
 * The globes screen, opened from the interactive map inside the same tab.
 */
public class Map extends Wt360BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and views are looked up by name through getResourceID, so a renamed resource
		// yields id 0 and fails only at runtime.
		setContentView(AppPreference.getResourceID("wt360webview", "layout", getApplicationContext()));
		findViewById(AppPreference.getResourceID("btnGlobes", "id", getApplicationContext())).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(AppPreference.getResourceID("webview", "id", getApplicationContext()));
		webView.getSettings().setJavaScriptEnabled(true);
		// The URL is built from a fixed base instead of appSettings.apiURL, so a changed apiURL
		// doesn't reach this page; lid carries the session location's ID.
		webView.loadUrl(String.format("%s&appID=%s&appVer=%s&lid=%s", "https://api.company.example/Ajax/mobileData?appMod=globes",
				AppPreference.appSettings.appid, AppPreference.appSettings.appver, AppPreference.appSession.locInfo.LocationID));
	}
}
