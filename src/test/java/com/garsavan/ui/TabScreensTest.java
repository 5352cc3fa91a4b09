/*
 * Builds the Wt360weather tab screen and checks what each tab shows. A tab is selected on the
 * static tabHost and Host.showCurrentTab starts its content as a device TabHost would, returning
 * the screen inside that tab's ActivityGroup. Views are found by resource name through
 * AppPreference.getResourceID, and web tabs are checked through the last URL their WebView loaded.
 */
package com.garsavan.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.garsavan.Host;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.map.Map;
import com.garsavan.wt360weather.more.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {
	/**
	 * Map page URL prefix; the rest carries appID, the chosen layer as v and lid.
	 */
	private static final String API = "https://api.company.example/Ajax/mobileData?appMod=imap";
	private ApiServer server;
	private ActivityController<Wt360weather> tabs;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		Wt360BaseActivity.appPref = Host.app();
		// With firstLaunchSetting false the tab screen does not jump to the settings tab, which
		// firstLaunchSelectsSettingTabOnce covers.
		AppPreference.appSettings.firstLaunchSetting = false;
		tabs = Robolectric.buildActivity(Wt360weather.class).setup();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity tab(int n) {
		Wt360weather.tabHost.setCurrentTab(n);
		return Host.showCurrentTab(tabs.get());
	}

	private static <T extends View> T v(Object from, String id) {
		int res = AppPreference.getResourceID(id, "id", Host.app());
		// Dialog and Activity each have their own findViewById, hence the branch; any other object
		// fails the Activity cast.
		return from instanceof Dialog ? ((Dialog) from).findViewById(res) : ((Activity) from).findViewById(res);
	}

	private static String url(Activity a) {
		return shadowOf((WebView) v(a, "webview")).getLastLoadedUrl();
	}

	@Test
	public void webTabsLoadTheirPages() {
		// Tabs 1 and 2 load fixed pages and tab 1 hides btnGlobes; the map tab 0 builds its URL
		// from API, with v empty before any layer is chosen.
		assertEquals("https://www.company.example", url(tab(1)));
		assertEquals(View.INVISIBLE, v(tab(1), "btnGlobes").getVisibility());
		assertEquals("https://www.company.example/Blog/", url(tab(2)));
		Activity map = tab(0);
		assertTrue(url(map).startsWith(API + "&appID="));
		assertTrue(url(map).contains("&v=&lid="));
		assertEquals(View.VISIBLE, v(map, "btnGlobes").getVisibility());
	}

	private Dialog layers(Activity a) {
		WebView wv = v(a, "webview");
		WebViewClient c = shadowOf(wv).getWebViewClient();
		// Ordinary page URLs stay in the WebView, while app:ShowLayerSelect is taken over and
		// opens the layer dialog that is returned.
		assertFalse(c.shouldOverrideUrlLoading(wv, "https://www.company.example"));
		assertTrue(c.shouldOverrideUrlLoading(wv, "app:ShowLayerSelect"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void layerPickLoadsOverlayAndIsKept() {
		Activity a = tab(0);
		Dialog d = layers(a);
		((ListView) v(d, "listCurrent")).performItemClick(null, 2, 2);
		assertEquals("javascript:loadOverlay('SAT_IR')", url(a));
		assertFalse(d.isShowing());
		d = layers(a);
		((ListView) v(d, "listForecast")).performItemClick(null, 5, 5);
		assertEquals("javascript:loadOverlay('SPED24')", url(a));
		tabs.pause().resume();
		assertTrue(url(a).contains("&v=wspd&"));
	}

	@Test
	public void globesOpensMapInTabAndBackReturns() {
		Activity a = tab(0);
		ActivityGroup g = (ActivityGroup) a.getParent();
		assertTrue(g instanceof TabGroupActivity);
		v(a, "btnGlobes").performClick();
		// btnGlobes opens Map in the same group; the first back returns to ShowWebContent with the
		// group alive, the second, with one screen left, finishes the group.
		Activity map = Host.screen(g);
		assertTrue(map instanceof Map);
		assertSame(g, map.getParent());
		back(g);
		assertTrue(Host.screen(g) instanceof ShowWebContent);
		assertFalse(g.isFinishing());
		back(g);
		assertTrue(g.isFinishing());
	}

	/** Back; then what Activity.finish does on a device for an embedded screen (Robolectric's only marks it). */
	private static void back(ActivityGroup g) {
		// cur is read before the back press, while it is still the screen being left.
		Activity cur = Host.screen(g);
		g.onBackPressed();
		assertTrue(cur.isFinishing());
		g.finishFromChild(cur);
	}

	private int bg(Activity a, String id) {
		View view = v(a, id);
		// Resource id the background was inflated from, comparable with res values.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static int res(int i) {
		// Resource id of drawable default<i>; AppPreferenceTest shows default12 exists and
		// default13 does not.
		return AppPreference.getResourceID("default" + i, "drawable", Host.app());
	}

	@Test
	public void backgroundStepsAndWraps() {
		Activity a = tab(3);
		View prev = a.getWindow().getDecorView().findViewWithTag("-1"), next = a.getWindow().getDecorView().findViewWithTag("1");
		// From background 0, the views tagged -1 and 1 step by one and wrap: 0 to 12 to 11, then
		// 12, 0, 1.
		int[] clicks = {-1, -1, 1, 1, 1}, shown = {12, 11, 12, 0, 1};
		for (int i = 0; i < clicks.length; i++) {
			(clicks[i] < 0 ? prev : next).performClick();
			assertEquals(res(shown[i]), bg(a, "bg_layout"));
		}
		long t = SystemClock.uptimeMillis();
		// A drag leftward from x 400 to 100 counts as next, moving from 1 to 2; the Swipe tab then
		// shows the same default2, so the choice is shared.
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(res(2), bg(a, "bg_layout"));
		Activity swipe = tab(5);
		assertEquals(res(2), shadowOf(swipe.getWindow().getDecorView().getBackground()).getCreatedFromResId());
	}

	@Test
	public void swipeShowsItsScreen() {
		Activity a = tab(5);
		assertTrue(a instanceof Swipe);
		assertTrue(a.getParent() instanceof TabGroupActivity);
		assertNotNull(v(a, "dailyForecastAd"));
	}

	@Test
	public void menuOpensSettingInTabAndExits() {
		Activity a = tab(1);
		ActivityGroup g = (ActivityGroup) a.getParent();
		// menusettings opens Setting inside the current group; menuexit finishes the group from
		// Setting and from tab 3, while menusettings on the splash leaves it running.
		shadowOf(a).clickMenuItem(AppPreference.getResourceID("menusettings", "id", a));
		Activity s = Host.screen(g);
		assertTrue(s instanceof Setting);
		assertSame(g, s.getParent());
		shadowOf(s).clickMenuItem(AppPreference.getResourceID("menuexit", "id", a));
		assertTrue(g.isFinishing());
		Activity b = tab(3);
		shadowOf(b).clickMenuItem(AppPreference.getResourceID("menuexit", "id", a));
		assertTrue(b.getParent().isFinishing());
		Activity splash = SplashFlowTest.launch();
		shadowOf(splash).clickMenuItem(AppPreference.getResourceID("menusettings", "id", a));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void firstLaunchSelectsSettingTabOnce() {
		AppPreference.appSettings.firstLaunchSetting = true;
		ActivityController<Wt360weather> c = Robolectric.buildActivity(Wt360weather.class).create();
		// The current tab's content is started between create and start, as a TabHost would; on
		// resume the screen moves to tab 4 and clears the flag.
		Host.showCurrentTab(c.get());
		c.start().resume();
		assertEquals(4, Wt360weather.tabHost.getCurrentTab());
		assertFalse(AppPreference.appSettings.firstLaunchSetting);
	}
}
