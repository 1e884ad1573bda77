package com.zennenix.xcserver.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zennenix.xcserver.ClientSocket;
import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.tool.ToolKit;

import java.io.File;
import java.util.List;

/**
 * Checks whether a package is installed and replies "HASAPK:yes" or "NOAPK:no" on the socket.
 * Checking may rename a matching .bpk file in /data/app to an .apk so the package appears.
 */
public class QueryApkStatusRunable implements Runnable {
	final static int FAILED = 0;
	final static int SUCCEEDED = 1;

	private static final String TAG = "XcServer";
	private Context mCtx = null;
	private String mApkName = "";
	private String mPkgName = "";
	private ClientSocket mSocket = null;

	public QueryApkStatusRunable(ClientSocket socket, Context ctx, String pkgName) {
		Log.d(TAG, "QueryApkStatusRunable:" + pkgName);
		mSocket = socket;
		mCtx = ctx;
		mPkgName = pkgName;
	}

	private boolean isAppExists(String params) {
		boolean ret = false;
		Log.d(TAG, "isAppExists and params=" + params);
		if (params.isEmpty()) {
			Log.d(TAG, "isAppExists return false because pkgName==null");
			return ret;
		}

		// The .bpk fallback runs only when the package manager does not list the package, so a
		// true result can follow a rename.
		ret = isPackageExists(params);
		if (!ret) {
			ret = CheckAndRenameBpk(params);
		}
		return ret;
	}

	private boolean isPackageExists(String pkgName) {
		boolean ret = false;
		if (pkgName != "") {
			Log.d(TAG, "isPackageExists and pkgName:" + pkgName);
			// get all apps
			PackageManager pckMananger = mCtx.getPackageManager();
			List<ApplicationInfo> lstApp = pckMananger
					.getInstalledApplications(0);

			for (ApplicationInfo appInfo : lstApp) {
				if (appInfo.packageName.equals(pkgName)) {
					ret = true;
					Log.d(TAG, "isAppExists return true");
					break;
				}
			}
			if (!ret) {
				Log.d(TAG, "isAppExists return falses");
			}
		}

		return ret;
	}

	@Override
	public void run() {
		boolean ret = isAppExists(mPkgName);
		SendQueryResult(ret);
	}

	private void SendQueryResult(boolean value) {
		Log.d(TAG, "SendQueryResult");
		// With no socket the result is dropped, but any rename has already happened.
		if (null == mSocket) {
			Log.d(TAG, "SendQueryResult but mSocket==null");
			return;
		}

		StringBuilder sb = new StringBuilder();
		if (value) {
			Log.d(TAG, "APP HAS installed");
			sb.append("HASAPK:yes");
		} else {
			Log.d(TAG, "APP not installed");
			sb.append("NOAPK:no");
		}

		mSocket.send(sb.toString());
	}

	private boolean CheckAndRenameBpk(String pkgName) {
		boolean ret = false;

		if (pkgName.isEmpty()) {
			Log.d(TAG, "CheckAndRenameBpk return false because pkgName==null");
			return ret;
		}

		final File dataAppDir = new File("/data/app");
		if (!dataAppDir.exists()) {
			Log.d(TAG,
					"dataAppDir not exists; this shouldn't happen!");
			return ret;
		}
		
		// listFiles returns null if the directory cannot be read. That case is treated as empty
		// and the result is false.
		File[] allApp = dataAppDir.listFiles();
		File bpkPath = null;

		for (File apk : allApp == null ? new File[0] : allApp) {
			if (apk.isFile()) {
				String fileName = apk.getName();
				// The first file that matches the package and has ".bpk" anywhere in its name is
				// used.
				if (ToolKit.isFileOfPkg(fileName, pkgName)
						&& fileName.contains(".bpk")) {
					bpkPath = apk;
					Log.d(TAG, "discover bkp file:" + fileName);
					break;
				}
			}
		}
		
		if (null != bpkPath 
				&& bpkPath.exists()) {
			// The target is always <pkgName>.apk, whatever the .bpk file was called.
			File apkPath = new File("/data/app/" + pkgName 
					+ ".apk");

			Log.d(TAG, "bpkPath.exists and begin rename to:"  
					+ apkPath.getName());

			bpkPath.renameTo(apkPath);
			int count = 0;
			int sTime = 500;
			// A file named "<pkg>-..." gets a longer wait: 10 × 3000 ms = up to 30 s, instead of
			// 10 × 500 ms = 5 s.
			if (bpkPath.getName().contains(pkgName + "-")) {
				Log.d(TAG, "this is new installed apk from vm!");
				sTime = 3000;
			}
			// The sleep comes before each check, so even a success waits one interval. count stays
			// below 10 only if the package appeared.
			for (count = 0; count < 10; count++) {
				try {
					Thread.sleep(sTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(isPackageExists(pkgName)) {
					break;
				}
			}

			// Make sure this apk is avaliable.
			Log.d(TAG, "CheckAndRenameBpk and check PackageExists total num:"  
					+ count);
			// count is 10 only after every poll failed. The file is renamed back so the .bpk stays
			// for a later attempt.
			if (count >= 10) {
				Log.d(TAG, "bpkPath rename to apk failed in spsecify time");
				if(apkPath.exists()) {
					Log.d(TAG, "apkPath exists but not avaliable and begin to rename it back to bpk");
					apkPath.renameTo(bpkPath);
				}
				return ret;
			}

			Log.d(TAG, "bpkPath rename to apk sucess!");
			ret = true;
		}

		return ret;
	}
}
