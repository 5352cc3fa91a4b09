/*
 * Lets the user page through the default background drawables and keeps the chosen index. onCreate
 * collects the drawable ids that exist into list, and records the last valid index in imageCount.
 * Horizontal flings caught by the gesture detector, and taps that go through changeBack(View),
 * both reach changeBack(int). That method wraps the shared imageIndex, paints bgLayout with the
 * chosen drawable and passes the index to appPref.
 */
package com.garsavan.wt360weather.more;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.utils.AppPreference;

import java.util.ArrayList;

public class setBackgroundImage extends Wt360BaseActivity {

	RelativeLayout bgLayout;
	ArrayList<Integer> list;
	int imageIndex = 0, imageCount = 0;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		list = new ArrayList<Integer>();
		int resBackGround;

		// Checks the names default0 to default12 and skips any that resolve to 0. If only default0
		// to default5 exist, list holds 6 ids.
		for (int i = 0; i <= 12; i++) {
			resBackGround = AppPreference.getResourceID(
					String.format("default%d", i), "drawable",
					getApplicationContext());
			if (resBackGround != 0) {
				list.add(resBackGround);
				imageCount++;
			}
		}

		// Turns the count into the last index, so 6 found gives 5. If nothing is found, it gives
		// -1, and any later list.get throws.
		imageCount--;

		setContentView(AppPreference.getResourceID("setbackground", "layout",
				getApplicationContext()));
		bgLayout = (RelativeLayout) findViewById(AppPreference
				.getResourceID("bg_layout", "id", getApplicationContext()));
		gestureDetector = new GestureDetector(new SwipeListener());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		AdView mAdView = (AdView) findViewById(AppPreference.getResourceID(
				"dailyForecastAd", "id", getApplicationContext()));
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	public void changeBack(View v) {
		// The view's tag must hold an integer string such as "1" or "-1". Otherwise parseInt
		// throws.
		int offSet = Integer.parseInt(v.getTag().toString());
		changeBack(offSet);
	}

	/**
	 * Moves the index, wrapping at both ends, then shows and saves the image at it.
	 */
	private void changeBack(int offSet) {
		// Wrapping only applies to a step of exactly +1 or -1. With imageCount 5, index 5 plus 1
		// goes to 0, and index 0 minus 1 goes to 5. Any other offset is added as it is.
		if (imageIndex == imageCount && offSet == +1)
			imageIndex = 0;
		else if (imageIndex == 0 && offSet == -1)
			imageIndex = imageCount;
		else
			imageIndex += offSet;
		bgLayout.setBackgroundResource(list.get(imageIndex));
		appPref.UpdateBackGround(imageIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Flings that drift more than 250 px vertically are ignored. A leftward move over
				// 120 px that is faster than 200 px/s shows the next image, and the matching
				// rightward move shows the previous one.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					changeBack(+1);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					changeBack(-1);
				}
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets this detector keep receiving the gesture, so that
			// onFling can fire.
			return true;
		}
	}

}
