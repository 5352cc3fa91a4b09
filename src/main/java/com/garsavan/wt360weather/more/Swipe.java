/*
 * Shows the swipe layout, found by name through AppPreference.getResourceID, and then loads a
 * plain AdRequest into the banner found under the dailyForecastAd id.
 */
package com.garsavan.wt360weather.more;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.utils.AppPreference;

public class Swipe extends Wt360BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppPreference.getResourceID("swipe", "layout",
				getApplicationContext()));
		// The layout has to be set before this lookup, or findViewById has no ad view to find.
		AdView mAdView = (AdView) findViewById(AppPreference.getResourceID(
				"dailyForecastAd", "id", getApplicationContext()));
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
}
