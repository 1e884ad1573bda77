package com.zennenix.xcserver.tool;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.event.KillProcessRunable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class ToolKit {
	private static final String TAG = "XcServer";
	// packages this service force-stopped, until their exit has been reported
	private static final Set<String> sForceKilledPkgs = Collections.synchronizedSet(new HashSet<String>());

	public static void CheckAndOpenWifi(Context context, boolean beforeRunApp) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null && !wifi.isWifiEnabled()) {
			Log.d(TAG, "CheckAndOpenWifi: wifi is off, switch it on (beforeRunApp=" + beforeRunApp + ")");
			wifi.setWifiEnabled(true);
		}
	}

	public static boolean killProcess(Context context, String pkg) {
		return new KillProcessRunable(null, context, pkg).killProcess(pkg);
	}

	public static void KillBackgroundProcess(Context context) {
		new KillProcessRunable(null, context, "all").KillBackgroundProcess();
	}

	/** Kills the background processes as KillBackgroundProcess does, sparing pkg. */
	public static void KillBackgroundProcessIgnore(Context context, String pkg) {
		new KillProcessRunable(null, context, pkg).KillBackgroundProcess();
	}

	public static void setPkgForceKilled(String pkg) {
		sForceKilledPkgs.add(pkg);
	}

	/** True when this service force-stopped pkg itself; each such stop answers once. */
	public static boolean isPkgExitByForceKill(String pkg) {
		return sForceKilledPkgs.remove(pkg);
	}

	/** True when a file in /data/app is pkg's own (pkg-1.apk, pkg.apk, pkg.bpk), not another package's that starts the same. */
	public static boolean isFileOfPkg(String fileName, String pkg) {
		return fileName.matches(Pattern.quote(pkg) + "(-.*|\\.[ab]pk.*)");
	}
}
