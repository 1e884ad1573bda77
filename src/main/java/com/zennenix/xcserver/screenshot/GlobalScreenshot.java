package com.zennenix.xcserver.screenshot;

import android.content.Context;

import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.RootCmd;

import java.io.File;

/** Captures the box's screen into the shared folder, where the PC reads it. */
public class GlobalScreenshot {
	private static final String TAG = "XcServer";
	public static final String SCREENSHOT_PATH = "/mnt/shared/ShareFolder/screenshot.png";

	public GlobalScreenshot(Context context) {
	}

	/** Takes the whole screen with the device's screencap; runs finisher when the capture fails. */
	public void takeScreenshot(Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
		File shot = new File(SCREENSHOT_PATH);
		shot.delete();
		int ret = RootCmd.execRootCmdSilent("screencap -p " + SCREENSHOT_PATH);
		if (ret != 0 || !shot.isFile()) {
			Log.e(TAG, "takeScreenshot failed, ret=" + ret);
			finisher.run();
		}
	}
}
