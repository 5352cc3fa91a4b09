package com.garsavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.IntentService;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.garsavan.utils.AppPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * The device's part that Robolectric leaves to tests and runs: embedded activities, tab contents,
 * requested services, the main looper. Never part of the app.
 */
public final class Host {

	private Host() {
	}

	/** Starts the stand-in API server and points the app at it. */
	public static ApiServer setUp() throws Exception {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity activity, Bundle state) {
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null)
					shadowOf(activity).setParent(parent);
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		ApiServer server = new ApiServer(0, "stubs/server/cities.csv");
		server.start();
		app().updateSetting("apiURL", server.url());
		app().Refresh();
		return server;
	}

	public static AppPreference app() {
		return (AppPreference) RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the next service the app asked for, as the device would; null when none was asked. */
	@SuppressWarnings("unchecked")
	public static Intent runNextService() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null)
			return null;
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		if (IntentService.class.isAssignableFrom(cls))
			Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent();
		else
			Robolectric.buildService((Class<android.app.Service>) cls, intent).create().startCommand(0, 1);
		idle();
		return intent;
	}

	/** Starts the current tab's content, as the device's TabHost would, and returns its screen. */
	public static Activity showCurrentTab(TabActivity tabs) {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		tabs.getLocalActivityManager().startActivity(spec.getTag(), shadowOf(spec).getContentAsIntent());
		idle();
		return screen((ActivityGroup) tabs.getLocalActivityManager().getActivity(spec.getTag()));
	}

	/** The screen a tab group shows now. */
	public static Activity screen(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
