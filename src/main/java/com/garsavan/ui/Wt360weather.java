/*
 * Builds the app's tab screen. Each of the six tabs hosts a TabGroupActivity, whose FIRST_SCREEN
 * extra names the screen it starts; the three web tabs also pass an appURL key that ShowWebContent
 * reads. The TabHost is kept in a static field, which other code such as PushTest uses to switch
 * tabs.
 */
package com.garsavan.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.more.Setting;
import com.garsavan.wt360weather.more.ShowWebContent;
import com.garsavan.wt360weather.more.Swipe;
import com.garsavan.wt360weather.more.setBackgroundImage;

/**
 * The tab screen: one TabGroupActivity per tab, each starting its first screen.
 */
public class Wt360weather extends TabActivity {

	public static TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		addTab("Map", ShowWebContent.class, "IntractiveURL");
		addTab("Web", ShowWebContent.class, "Wt360Web");
		addTab("Blog", ShowWebContent.class, "Wt360Blog");
		// Tabs without a web page pass a null appURL.
		addTab("Background", setBackgroundImage.class, null);
		addTab("Settings", Setting.class, null);
		addTab("Swipe", Swipe.class, null);
	}

	private void addTab(String tag, Class<?> firstScreen, String appURL) {
		Intent intent = new Intent(this, TabGroupActivity.class)
				.putExtra(TabGroupActivity.FIRST_SCREEN, firstScreen.getName())
				.putExtra("appURL", appURL);
		// The tag also serves as the visible tab label.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first-launch choice has selected its tab by now; later resumes keep the user's tab.
		AppPreference.appSettings.firstLaunchSetting = false;
	}
}
