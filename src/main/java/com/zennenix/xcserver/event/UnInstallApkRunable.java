package com.zennenix.xcserver.event;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;

import com.zennenix.xcserver.ClientSocket;
import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.PreferenceUtils;
import com.zennenix.xcserver.RootCmd;
import com.zennenix.xcserver.tool.ToolKit;

import java.io.File;
import java.util.List;

/**
 * Uninstalls a package and replies "UNINSTALL_RESULT:<pkg>|1" or "UNINSTALL_RESULT:<pkg>|0". After
 * a deletion request the reply comes from the delete observer, not from run().
 */
public class UnInstallApkRunable  implements Runnable {
	final static int FAILED = 0;
	final static int SUCCEEDED = 1;

	private static final String TAG = "XcServer";
	private Context mCtx = null;
	private String mPkgName = "";
	private ClientSocket mSocket = null;
	
	public UnInstallApkRunable(ClientSocket socket, Context ctx, String pkgName) {
		mSocket = socket;
		mCtx = ctx;
		mPkgName = pkgName;
	}
	
	@Override
	public void run() {
		Log.d(TAG, "begin Uninstall " + mPkgName);

		// isAppExists may rename a .bpk into place first, so a package kept only as .bpk is made
		// visible and then removed.
		if(!isAppExists(mPkgName)) {
			Log.d(TAG, "uninstall failed because app not exists");
			SendUninstallResult(false);
		} else {
			// No reply is sent here. PackageDeleteObserver sends it when deletion finishes.
			UnInstallApk(mCtx, mPkgName);
		}
	}
	
	void UnInstallApk(String packageName){
		String[] args = {
				"pm",
				"uninstall",
				packageName,
				};
		RootCmd.runCmd( args );
	}
	
	void UnInstallApk(Context context, String packageName) {
		if(null == context || packageName.isEmpty()) {
			SendUninstallResult(false);
			return;
		}
		
		PackageManager pm = context.getPackageManager();
		PackageDeleteObserver obs = new PackageDeleteObserver();
		// The call returns without waiting. The outcome is delivered only through
		// obs.packageDeleted.
		pm.deletePackage(packageName, obs, 0);
	}
	
	@SuppressWarnings("static-access")
	private void KillAppIfRun() {
		if (mCtx != null) {
			ActivityManager activityManager = (ActivityManager) 
					mCtx.getSystemService(mCtx.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = 
					activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
				if (appProcess.processName.equals(mPkgName)) {
					Log.d(TAG, "find " + mPkgName + " running and begin kill it!");
					activityManager.forceStopPackage(appProcess.processName);
					break;
				}
			}
		}
	}
	
	private void SendUninstallResult(boolean value) {
		Log.d(TAG, "SendUninstallResult");

		if(null == mSocket) {
			return;
		}
		
		// On success the preference entry keyed by the package name is removed before the reply is
		// sent. Without a socket the entry is kept.
		if (value) {
			if(null != mCtx) {
				Log.d(TAG, "remove package recode from preference");
				PreferenceUtils.removePrefKey(mCtx, mPkgName);
			}
			StringBuilder sb = new StringBuilder("UNINSTALL_RESULT:");
			sb.append(mPkgName);
			sb.append("|1");
			mSocket.send(sb.toString());
		} else {
			StringBuilder sb = new StringBuilder("UNINSTALL_RESULT:");
			sb.append(mPkgName);
			sb.append("|0");
			mSocket.send(sb.toString());
		}
	}
	
	/**
	 * Maps DELETE_SUCCEEDED to a "|1" reply and any other return code to "|0".
	 */
	private class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
		@Override
		public void packageDeleted(String pkgName, int returnCode) {
			if (returnCode == PackageManager.DELETE_SUCCEEDED) {
				if (mSocket != null) {
					SendUninstallResult(true);
				}
			} else {
				SendUninstallResult(false);
			}
		}
	}
	
	private boolean isAppExists(String params) {
		boolean ret = false;
		Log.d(TAG, "isAppExists and params=" + params);
		if (params.isEmpty()) {
			Log.d(TAG, "isAppExists return false because pkgName==null");
			return ret;
		}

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
				// 判断是不是系统应用	
				if((appInfo.flags & appInfo.FLAG_SYSTEM) > 0){
					continue;
				}						
				
				if (appInfo.packageName.equals(pkgName)) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Same as the status query's rename, but it always waits 500 ms per poll, so at most 5 s in
	 * total.
	 */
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
		
		File[] allApp = dataAppDir.listFiles();
		File bpkPath = null;

		for (File apk : allApp == null ? new File[0] : allApp) {
			if (apk.isFile()) {
				String fileName = apk.getName();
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
			File apkPath = new File("/data/app/" + pkgName 
					+ ".apk");

			Log.d(TAG, "bpkPath.exists and begin rename to:"  
					+ apkPath.getName());

			bpkPath.renameTo(apkPath);
			int count = 0;
			int sTime = 500;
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
			// count is 10 only if every poll failed. The .apk is renamed back to the original .bpk
			// name.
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
