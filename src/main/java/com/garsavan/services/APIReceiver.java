package com.garsavan.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands APIService's results to the receiver set at that moment; results are dropped while none
 * is set.
 */
public class APIReceiver extends ResultReceiver {

	private Receiver mReceiver;

	public APIReceiver(Handler handler) {
		super(handler);
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		}
	}
}
