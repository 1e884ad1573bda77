package com.zennenix.xcserver.event;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zennenix.xcserver.ClientSocket;
import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.tool.ToolKit;

/**
 * Launches a package's default activity and replies "RUN_RESULT:<pkg>|1" or "RUN_RESULT:<pkg>|0".
 */
public class RunApkRunable implements Runnable {
	private static final String TAG = "XcServer";
	private Context mCtx = null;
	private String mPkgName = "";
	private ClientSocket mSocket = null;

	public RunApkRunable(ClientSocket socket, Context ctx, String packageName) {
		mSocket = socket;
		mCtx = ctx;
		mPkgName = packageName;
	}

	@Override
	public void run() {
		ToolKit.CheckAndOpenWifi(mCtx, true);

		// Background processes are killed before launch for every target except the settings
		// package.
		if(!mPkgName.equals("com.android.settings")) {
			KillBackgroundProcessBeforeRun();
		}

		boolean ret = StartApk(mPkgName);
		SendRunApkResult(ret);
	}

	private boolean StartApk(String apkName) {
		boolean ret = true;
		Log.d(TAG, "StartApk:" + apkName);
		if (mCtx == null || apkName.isEmpty()) {
			Log.d(TAG, "StartApk return false maybe mCtx == null or packageName isEmpty");
			ret = false;
		} else {
			PackageManager packageManager = mCtx.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(apkName);
			/**
			 * some apks have no default activity, so the launch intent
			 * may be null
			 */
			if (null != intent) {
				mCtx.startActivity(intent);
			} else {
				// a launcher without default activity still counts as success
				if (!apkName.contains("launcher")) {
					// This matches any package name containing "launcher" as a substring.
					ret = false;
				}
			}
		}
		// True means the start was requested, not that the app is running.
		return ret;
	}

	private void SendRunApkResult(boolean result) {
		Log.d(TAG, "SendRunApkResult");
		if (null == mSocket) {
			Log.d(TAG, "SendRunApkResult but mSocket==null");
			return;
		} else if (result) {
			Log.d(TAG, "App Run success");
			StringBuilder sb = new StringBuilder("RUN_RESULT:");
			sb.append(mPkgName);
			sb.append("|1");
			mSocket.send(sb.toString());
		} else {
			Log.d(TAG, "App Run failed");
			StringBuilder sb = new StringBuilder("RUN_RESULT:");
			sb.append(mPkgName);
			sb.append("|0");
			mSocket.send(sb.toString());
		}
	}

	public void KillBackgroundProcessBeforeRun() {
		Log.d(TAG, "KillBackgroundProcessBeforeRun");
		ToolKit.KillBackgroundProcessIgnore(mCtx, mPkgName);
	}
}
