/*
 * Installs an APK from the shared folder and reports the outcome to a client socket. run passes
 * the name to InstallLoaclApk. That method rejects empty names and files that are missing or
 * resolve outside the shared folder, then reads the package name from the archive through
 * PackageManager. When isApkInstalled returns false, the APK is copied straight into /data/app
 * together with the shared Android/data and Android/obb folders. When it returns true, "pm install
 * -r" reinstalls the APK and SendInstallResult reports the outcome. The package name is also
 * stored in XcService.mCurrInstallPkgName.
 */
package com.zennenix.xcserver.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zennenix.xcserver.ClientSocket;
import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.RootCmd;
import com.zennenix.xcserver.XcService;
import com.zennenix.xcserver.tool.ToolKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class InstallApkRunable implements Runnable {
	private static final String TAG = "XcServer";
	
	public static final String DATA_APP_PATH = "/data/app";
	
	/**
	 * Targets for the shared folder's Android/data and Android/obb contents, which are copied
	 * before either install route.
	 */
	public static final String SD_DATA_PATH = "/sdcard/Android/data";
	public static final String SD_OBB_PATH = "/sdcard/Android/obb";
	
	private String m_ApkName = "";
	private Context mCtx = null;
	
	private ClientSocket mSocket = null;

	/**
	 * Filled by isApkInstalled from the APK itself; it stays empty when the archive can't be
	 * parsed and is sent in each install result message.
	 */
	private String mPkgName = "";
	
	public InstallApkRunable(ClientSocket socket, Context ctx, String apkName) {
		mSocket = socket;
		mCtx = ctx;
		m_ApkName = apkName;
	}

	@Override
	public void run() {
		
		InstallLoaclApk(m_ApkName);
	}
	
	void  InstallLoaclApk(String apkName){
			
		if(apkName.isEmpty()){
			Log.d(TAG, "InstallLocalApk failed, because apkName NULL!");
			SendInstallResult(false);
			return;
		}		
		
		String apkPath = "/mnt/shared/ShareFolder/" + apkName;
		// The name is appended to the shared folder path, so the normalized path must still lie
		// under that folder; a name like "../x.apk" is refused even when the file exists.
		if(!new File(apkPath).exists() || !new File(apkPath).toPath().normalize().startsWith("/mnt/shared/ShareFolder")){
			Log.d(TAG, "InstallLocalApk:" + apkPath + "failed, because apk not exists in the share folder!");
			SendInstallResult(false);
			return;
		}
		
		boolean result = true;
		boolean isInstalled = isApkInstalled(apkPath);		
		
		if(!isInstalled){
			result = InstallApkFormCopytToData(apkPath);
		}else{
			result = InstallApkFormCommond(apkPath);	
			SendInstallResult(result);		
		}
		
	}
	
	boolean InstallApkFormCopytToData(String apkPath){
		
		Log.d(TAG, "InstallApkFormCopytToData:" + apkPath);		
		
		boolean isRet = false;
		File file = new File(apkPath);
		if(!file.exists()){
			Log.d(TAG, "InstallLocalApk:" + apkPath + "failed, because apk not exists!");
			return isRet;
		}
		
		String apkName = file.getName();
		// The trailing "/." makes cp -rf copy the folder's contents into the target rather than
		// nesting an extra folder inside it.
		String apkDataPath = file.getParent() + "/Android/data/.";
		String apkObbPath = file.getParent() + "/Android/obb/.";
		
		
		// Spaces and hyphens are stripped from the target name, so "My App-1.apk" is copied to
		// /data/app/MyApp1.apk.
		apkName=apkName.replaceAll(" ", "");
		apkName=apkName.replaceAll("-", "");		
		String destPath = DATA_APP_PATH + "/" + apkName;
		
		
		// The folders are copied only when the parent path has no space; errors are printed and
		// ignored so the APK copy still runs.
		if(apkDataPath.contains(" ") == false){
			
			// copy the shared data dir to the sdcard
			String[] strCmd = {"cp", "-rf", apkDataPath, SD_DATA_PATH};
			Log.d(TAG, "argsCopyData:" + Arrays.toString(strCmd));
			try{
				RootCmd.runCmd(strCmd);
				
			}catch(Exception e){
				e.printStackTrace();
			}

			// copy the shared obb dir to the sdcard
			strCmd = new String[] {"cp", "-rf", apkObbPath, SD_OBB_PATH};
			Log.d(TAG, "argsCopyObb:" + Arrays.toString(strCmd));
			try{
				RootCmd.runCmd(strCmd);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// copy the apk into /data/app
		
		Log.d(TAG, "begin copy apk");
		String[] argsCopyApk = {"cp", "-f",  apkPath, destPath};
		RootCmd.runCmd(argsCopyApk);		
		
		//chmod
		String[] argsChmodApk = {"chmod", "644", destPath};
		RootCmd.runCmd(argsChmodApk);
		
		// Success here means only that the source file existed; the cp and chmod results are not
		// read.
		isRet = true;
		return isRet;
	}
	
	boolean InstallApkFormCommond(String apkPath){
		
		Log.d(TAG, "InstallLocalApk:" + apkPath);		
		
		boolean isRet = false;
		File file = new File(apkPath);
		if(!file.exists()){
			Log.d(TAG, "InstallLocalApk:" + apkPath + "failed, because apk not exists!");
			return isRet;
		}
				
		String apkDataPath = file.getParent() + "/Android/data/.";
		String apkObbPath = file.getParent() + "/Android/obb/.";	
		if(apkDataPath.contains(" ") == false){
			String[] strCmd = {"cp", "-rf", apkDataPath, SD_DATA_PATH};
			Log.d(TAG, "argsCopyData:" + Arrays.toString(strCmd));
			try{
				RootCmd.runCmd(strCmd);
				
			}catch(Exception e){
				e.printStackTrace();
			}

			// copy the shared obb dir to the sdcard
			strCmd = new String[] {"cp", "-rf", apkObbPath, SD_OBB_PATH};
			Log.d(TAG, "argsCopyObb:" + Arrays.toString(strCmd));
			try{
				RootCmd.runCmd(strCmd);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// pm prints "Success" on a completed install, and that text alone decides the result.
		String[] args = {"pm", "install", "-r", apkPath};
		
		String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(args);

		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;

		try {
			int read = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			process = processBuilder.start();
			errIs = process.getErrorStream();

			// stderr is read to its end before stdout, and both go into one buffer separated by a
			// newline, which is the text the "Success" check scans.
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}

			baos.write('\n');

			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}

			byte[] data = baos.toByteArray();
			result = new String(data);
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}

			} catch (IOException e) {
				e.printStackTrace();				
			}

			if (process != null) {
				process.destroy();
			}
		}	
		
		Log.d(TAG, "InstallLocalApk result:" + result);
		
		if(result.contains("Success")){
			Log.d(TAG, "InstallLocalApk success!");
			isRet = true;
		}else{
			Log.d(TAG, "InstallLocalApk failed!");			
		}
		return isRet;
	}
	
	private boolean isApkInstalled(String apkPath){
		boolean isInstalled = false;
		
		// getPackageArchiveInfo parses the file without installing it and returns null if it is
		// not a readable package.
		PackageInfo info = mCtx.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		
		if(info != null){
			ApplicationInfo appInfo = info.applicationInfo;
			mPkgName = appInfo.packageName;
			Log.d(TAG, "isApkInstalled and pkgName:" + mPkgName);
		}
		
		if(mPkgName != ""){
		
		    XcService.mCurrInstallPkgName = mPkgName;

			isInstalled = isAppExists(mPkgName);
			
		}else{
			Log.d(TAG, "isApkInstalled and get pkgName failed!");
		}
		
		return isInstalled;		
	}
	
	private boolean isAppExists(String pkgName){
		boolean isExists = false;
		Log.d(TAG, "isAppExists and params=" + pkgName);
		if(pkgName.isEmpty()){
			Log.d(TAG, "isAppExists return false because pkgName==null");
			return isExists;
		}

		// An installed non-system app counts as present. Otherwise, a leftover .bpk for the
		// package in /data/app is deleted, and finding one also counts as installed, which sends
		// the APK down the pm route.
		if(isPackageExists(pkgName)){
			isExists = true;	
		}else {
			isExists = CheckAndDeleteBpkIfExists(pkgName);
		}
		
		return isExists;
	}
	
	private boolean isPackageExists(String pkgName){
		boolean isExists = false;
		if(pkgName != ""){
			Log.d(TAG, "isPackageExists and pkgName:" + pkgName);
			
			final PackageManager pm = mCtx.getPackageManager();
			List<ApplicationInfo> pkgList = pm.getInstalledApplications(0);
			// Matching packages flagged FLAG_SYSTEM are skipped, so a package present only as a
			// system app reads as not installed.
			for (ApplicationInfo packageInfo : pkgList) {
				// skip system apps
				if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					continue;
				}
	
				if (packageInfo.packageName.equals(pkgName)) {
					Log.d(TAG, "isAppExists return true");
					isExists = true;
					break;
				}
			}

			if(isExists == false){				
				Log.d(TAG, "isAppExists return falses");
			}
		}
		
		return isExists;
	}
	
	private void SendInstallResult(boolean result){

		Log.d(TAG, "SendInstallResult");

		if(mSocket == null){
			Log.d(TAG, "SendInstallResult but mSocket==null");
		}else{
			if(result == true){
				Log.d(TAG, "APP HAS installed");
				// The message is "INSTLL_RESULT:<pkg>|1" on success and "|0" otherwise, e.g.
				// "INSTLL_RESULT:a.b|1".
				mSocket.send("INSTLL_RESULT" + ":" +mPkgName + "|1");
			}else{
				Log.d(TAG, "APP not installed");
				mSocket.send("INSTLL_RESULT" + ":" +mPkgName + "|0");
			}
		}
	}
		
	private boolean CheckAndDeleteBpkIfExists(String pkgName){
		boolean ret = false;
		if(pkgName.isEmpty()){
			Log.d(TAG, "CheckAndRenameBpk return false because pkgName==null");
			return ret;
		}
		
		File dataAppDir = new File(DATA_APP_PATH);	
		if(dataAppDir.exists()){
			File[] files = dataAppDir.listFiles(); 
			File bpkFile = null;
			// listFiles returns null when the directory can't be read, so an empty array stands
			// in; only the first matching file is deleted.
			for(File file : files == null ? new File[0] : files){
				if(file.isFile()){
					String fileName = file.getName();
					if(ToolKit.isFileOfPkg(fileName, pkgName) && fileName.contains(".bpk")){
						bpkFile = file;
						Log.d(TAG, "discover bkp file:" + fileName);
						break;
					}
				}
			}
			
			if(bpkFile != null && bpkFile.exists()){
				Log.d(TAG, "begin delete bkp file:" + bpkFile.getName());
				bpkFile.delete();
				ret = true;
			}
			
		}else{
			Log.d(TAG, "dataAppDir not exists; this shouldn't happen!");
		}
		
		return ret;
	}

}
