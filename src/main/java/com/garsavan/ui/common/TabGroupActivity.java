package com.garsavan.ui.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's own stack of screens: each screen runs inside this group, and Back returns to the
 * previous one.
 */
public class TabGroupActivity extends ActivityGroup {

	public static final String FIRST_SCREEN = "firstScreen";
	private final ArrayList<String> mIdList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent first = new Intent(getIntent()).setComponent(
				new ComponentName(this, getIntent().getStringExtra(FIRST_SCREEN)));
		startChildActivity(first.getComponent().getShortClassName(), first);
	}

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			mIdList.remove(id);
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/** A child that finishes, as Back does, gives the tab back to the screen before it. */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;
		if (index < 1) {
			finish();
			return;
		}
		manager.destroyActivity(mIdList.remove(index), true);
		String lastId = mIdList.get(index - 1);
		Window window = manager.startActivity(lastId, manager.getActivity(lastId).getIntent());
		setContentView(window.getDecorView());
	}

	@Override
	public void onBackPressed() {
		Activity current = getLocalActivityManager().getActivity(mIdList.get(mIdList.size() - 1));
		current.finish();
	}
}
