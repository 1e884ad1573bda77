package com.zennenix.xcserver.event;

import android.app.ActivityManager;
import android.content.Context;

import com.zennenix.xcserver.ClientSocket;
import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.tool.ToolKit;

import java.util.List;

public class KillProcessRunable implements Runnable {
	private static final String TAG = "XcServer";
	private Context mCtx = null;
	private String mProcessName = "";
	private ClientSocket mSocket = null;

	public KillProcessRunable(ClientSocket socket, Context ctx, String packageName) {
		mSocket = socket;
		mCtx = ctx;
		mProcessName = packageName;
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		if (!mProcessName.isEmpty() && !mProcessName.equals("all")) {
			boolean ret = ToolKit.killProcess(mCtx, mProcessName);
			SendKillResult(ret);
		} else {
			ToolKit.KillBackgroundProcess(mCtx);
			SendKillResult(true);
		}
	}

	public boolean isPackageRun(String pkg) {
		boolean ret = false;
		if (mCtx != null) {
			ActivityManager activityManager = (ActivityManager) mCtx
					.getSystemService(mCtx.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				if (appProcess.processName.equals(pkg)) {
					Log.d(TAG, pkg + "is running");
					ret = true;
					break;
				}
			}
			if (!ret) {
				Log.d(TAG, pkg + "not running");
			}
		}
		return ret;
	}

	@SuppressWarnings("static-access")
	public boolean killProcess(String pkg) {
		boolean ret = false;
		if (mCtx != null) {
			ActivityManager activityManager = (ActivityManager) mCtx
					.getSystemService(mCtx.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				if (appProcess.processName.equals(pkg)) {
					Log.d(TAG, "find " + pkg + " running and begin kill it!");
					ToolKit.setPkgForceKilled(appProcess.processName);
					activityManager.forceStopPackage(appProcess.processName);
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	@SuppressWarnings("static-access")
	public void KillBackgroundProcess() {
		Log.d(TAG, "KillBackgroundProcessBeforeRun");
		if (mCtx != null) {
			ActivityManager activityManager = (ActivityManager) mCtx
					.getSystemService(mCtx.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				if (!appProcess.processName.equals("system")
						&& !appProcess.processName.equals("com.thirdparty.superuser")
						&& !appProcess.processName.equals("com.svox.pico")
						&& !appProcess.processName.startsWith("com.android.")
						&& !appProcess.processName.startsWith("android.")
						&& !appProcess.processName.contains("com.zennenix.")
						&& !appProcess.processName.contains("com.google.")
						&& !appProcess.processName.contains("awlauncher")
						&& !appProcess.processName.contains("inputmethod")
						&& !appProcess.processName.contains("smarthome")
						&& !appProcess.processName.equals(mProcessName)) {
					Log.d(TAG, "kill background process:" + appProcess.processName);
					ToolKit.setPkgForceKilled(appProcess.processName);
					activityManager.forceStopPackage(appProcess.processName);
				} else {
					Log.d("spx", "ingone process:" + appProcess.processName);
				}
			}
		}
	}

	private void SendKillResult(boolean success) {
		Log.d(TAG, "SendKillResult");
		if (null == mSocket) {
			Log.d(TAG, "SendRunApkResult but mSocket==null");
			return;
		}

		if (success) {
			Log.d(TAG, "kill package success");
			StringBuilder sb = new StringBuilder("KILL_RESULT:");
			sb.append("ok");
			mSocket.send(sb.toString());
		} else {
			Log.d(TAG, "kill package failed");
			StringBuilder sb = new StringBuilder("KILL_RESULT:");
			sb.append("failed");
			mSocket.send(sb.toString());
		}
	}
}
