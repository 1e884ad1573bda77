package com.zennenix.xcserver.event;

import android.content.Context;
import android.util.Log;

import com.zennenix.xcserver.ClientSocket;
import com.zennenix.xcserver.screenshot.GlobalScreenshot;

public class ScreenShotRunnable implements Runnable {
	private static final String TAG = "ScreenShotRunnable";
	private ClientSocket mSocket = null;
	private String mParam = "";
	private GlobalScreenshot mScreenshot;

	public ScreenShotRunnable(ClientSocket socket, Context context, String param) {
		Log.d("XcServer", "ScreenShotRunnable and param:" + param);
		if(null == mScreenshot) {
			Log.d("XcServer", "begin new mScreenshot");
			mScreenshot = new GlobalScreenshot(context);
		}
		mSocket = socket;
		mParam = param;
	}

	@Override
	public void run() {
		Log.d("XcServer", "start Screenshot");
		mScreenshot.takeScreenshot(new Runnable() {
			@Override
			public void run() {
				mSocket.send("SCRSHOT:" + "failed");
				}
		}, false, false);
		Log.d(TAG, "start send the path to c++");
		Log.d(TAG, "mSocket=" + mSocket);
		if (mSocket != null) {
			StringBuilder sb = new StringBuilder("SCRSHOT:");
			sb.append(mParam);
			mSocket.send(sb.toString());
			Log.d(TAG, "end send");
		}
	}
}
