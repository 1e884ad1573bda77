/*
 * Backs up or restores an app's data paths as tar.gz archives kept in a per-package folder of the
 * shared folder, driven by that folder's backup.ini, and reports progress over a client socket.
 * The constructor turns the parameters into a package name and an archive directory. run needs
 * backup.ini to exist, creates the archive directory, stops the app (syncing before and after when
 * backing up), then calls ZipAndCopyFile. ZipAndCopyFile reads numbered keys from the OVERLAY,
 * DATA and IGNORE sections and hands each entry to doZipAndCopyFile, which runs tar through
 * RootCmd. Both branches of run end in NotifyResult, which sends one BACKUP: or RECOVER: line.
 */
package com.zennenix.xcserver.event;

import android.content.Context;

import com.zennenix.xcserver.ClientSocket;
import com.zennenix.xcserver.Log;
import com.zennenix.xcserver.RootCmd;
import com.zennenix.xcserver.tool.IniFile;
import com.zennenix.xcserver.tool.ToolKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackUpDataRunable implements Runnable {

	public static final String TAG = "xcserver";

	public static final String SFPath = "/mnt/shared/ShareFolder/";

	private ClientSocket mSocket = null;
	private Context mCtx = null;

	private String mPkgName = "";
	private String mBackFilePath = "";
	private String mBackDirPath = "";
	private String mParams = "";
	private String mDefaultDataPath = "";
	private boolean mIsBackUp = true;

	public BackUpDataRunable(ClientSocket socket, Context ctx, String params,
			boolean isBackUp) {
		mSocket = socket;
		mCtx = ctx;
		mIsBackUp = isBackUp;
		mParams = params;

		// Params are either "pkg" or "pkg|sub", and the split limit of 2 keeps any later '|'
		// inside sub. For example, "a.b|s1" keeps archives in SFPath + "a.b/back/s1" and plain
		// "a.b" in SFPath + "a.b/back", while backup.ini is read from the package folder in both
		// cases.
		if (params.contains("|")) {
			String[] strArray = params.split("\\|", 2);
			mPkgName = strArray[0];
			mBackFilePath = SFPath + mPkgName + "/backup.ini";
			
			mBackDirPath = SFPath + mPkgName + "/back/" + strArray[1];
		} else {
			mPkgName = params;
			mBackFilePath = SFPath + mPkgName + "/backup.ini";
			mBackDirPath = SFPath + mPkgName + "/back";
		}
		
		// Used on restore to choose the chmod target for paths under the app's own data directory.
		mDefaultDataPath = "/data/data/" + mPkgName;
	}

	private void InitBackUpPath() {
	}

	@Override
	public void run() {

		File backFileObj = new File(mBackFilePath);
		// Without backup.ini there is no list of paths, so the request fails at once without
		// stopping the app.
		if (!backFileObj.exists()) {
			NotifyResult(false);
		} else {
			InitBackDirPath();			
			if(mIsBackUp)
			{
				Log.d(TAG, "do sync before kill app when backup");
				SyncAll();
			}
			// The app is stopped so its files do not change while they are archived or
			// overwritten.
			KillAppIfRun();
			
			if(mIsBackUp)
			{
				Log.d(TAG, "do sync before zip files when backup");
				SyncAll();
			}
			boolean ret = ZipAndCopyFile();

			if (ret) {
				NotifyResult(true);
			} else {
				NotifyResult(false);
			}
		}
	}

	private void InitBackDirPath() {
		File BackDirPathFile = new File(mBackDirPath);
		if (!BackDirPathFile.exists()) {
			Log.d(TAG, "InitBackDirPath and begin make mBackDirPath dir");
			BackDirPathFile.mkdirs();
		}

	}

	private void SyncAll() {

		RootCmd.execRootCmdSilent("sync");
	}

	/**
	 * Restore extracts only when the archive directory holds a regular file whose name contains
	 * both "tar.gz" and "data", matching the data1.tar.gz style names that doZipAndCopyFile
	 * writes.
	 */
	private boolean IsRecordFileExists() {
		boolean isRet = false;
		File BackDirPathFile = new File(mBackDirPath);
		if (!BackDirPathFile.exists()) {
			Log.e(TAG, "IsRecordFileExists return false because BackDirPathFile not exists!");
		} else {
			File[] arryFiles = BackDirPathFile.listFiles();
			if (arryFiles.length == 0) {
				Log.e(TAG, "IsRecordFileExists return false because BackDirPathFile is empty!");
			} else {
				for (File file : arryFiles) {
					if (file.isFile()) {
						String fileName = file.getName();
						if (fileName.contains("tar.gz") && fileName.contains("data")) {
							Log.e(TAG, "IsRecordFileExists will return true because find a one!");
							isRet = true;
							break;
						}
					}
				}
			}
		}

		return isRet;
	}

	/**
	 * Builds lines such as "BACKUP:|a.b|ok" or "RECOVER:|a.b|failed". For a restore it syncs
	 * first, so extracted files are flushed before the client is told.
	 */
	private void NotifyResult(boolean result) {
		String strNotify = "";
		if (mIsBackUp) {
			strNotify = "BACKUP:";
		} else {
			strNotify = "RECOVER:";
		}

		if (result) {
			strNotify += "|" + mParams + "|ok";
		} else {
			strNotify += "|" + mParams + "|failed";
		}

		if(!mIsBackUp)
		{
			Log.d(TAG, "do sync after recovery");
			SyncAll();
		}

		if (mSocket != null) {
			Log.d(TAG, "strNotify=" + strNotify);
			mSocket.send(strNotify);
		}

	}

	private void NotifyClient(String msg) {

		if (mSocket != null) {
			Log.d(TAG, "strNotify=" + msg);
			mSocket.send(msg);
		}

	}

	private boolean ZipAndCopyFile() {
		boolean isRet = true;

		IniFile file = new IniFile(new File(mBackFilePath));
		int index = 1;
		String tempPath = null;
		
		// On restore, each OVERLAY path dataN is removed first until a key is missing; a path that
		// still exists after rm aborts the whole restore.
		if (!mIsBackUp) {
			do {
				tempPath = file.get("OVERLAY", "data" + index);
				Log.d(TAG, "delete tempPath:" + tempPath);

				if (tempPath == null) {
					Log.d(TAG, " break delete loop!");
					break;
				}

				if (doDeleteFile(tempPath) == false) {
					isRet = false;
					NotifyClient("OVERLAY-DELETE|data" + index + ":" + tempPath + "|failed");
					break;
				} else {
					NotifyClient("OVERLAY-DELETE|data" + index + ":" + tempPath + "|success");
				}
				index++;
			} while (true);

		}


		if (isRet == false) {
			Log.e(TAG, "ZipAndCopyFile failed because of overlay file exception");
			return isRet;
		}
		else if (mIsBackUp || IsRecordFileExists()) {
			index = 1;
			do {
				// Keys are read as data1, data2, … until one is missing, so a gap in the numbering
				// ends the list; IGNORE uses the same index to pair exclusions with each path.
				tempPath = file.get("DATA", "data" + index);
				Log.d(TAG, "tempPath:" + tempPath);
				if (tempPath == null) {
					Log.d(TAG, "ZipAndCopyFile tempPath == null and begin break copy loop!");
					break;
				}

				String ignData = file.get("IGNORE", "data" + index);
				Log.d(TAG, "ignData=" + ignData);
				if (doZipAndCopyFile(tempPath, ignData, "data" + index)) {
					if (mIsBackUp) {
						NotifyClient("ZIP|data" + index + ":" + tempPath + "|success");
					} else {
						NotifyClient("UNZIP|data" + index + ":" + tempPath + "|success");
					}
					index++;
				} else {
					isRet = false;
					if (mIsBackUp) {
						NotifyClient("ZIP|data" + index + ":" + tempPath + "|failed");
					} else {
						NotifyClient("UNZIP|data" + index + ":" + tempPath + "|failed");
					}
					break;
					
				}
			} while (true);
		} else {
			Log.e(TAG, "skip recovery data and return true, beacuase no RecordFiles!");
			isRet = true;
		}

		if (isRet == false) {
			Log.e(TAG, "ZipAndCopyFile failed because of doZipAndCopyFile exception");
			return isRet;
		}
		return isRet;
	}

	private boolean doZipAndCopyFile(String DataPath, String ignData, String fileName) {
		Log.d(TAG, "doZipAndCopyFile DataPath=" + DataPath + ",ignData=" + ignData
				+ ",fileName=" + fileName);
		
		boolean ispack = true;
		List<String> strCmd = new ArrayList<String>();
		// The archive name comes from the key, not the path: entry data2 is stored as <back
		// dir>/data2.tar.gz, which is how restore finds it again.
		String savaFilePath = mBackDirPath + "/" + fileName + ".tar.gz";

		
		if (mIsBackUp) {
			  
			List<String> str = new ArrayList<String>();
			if(ignData != null)
			{
				// IGNORE values are '|'-separated patterns, so "cache|lib" becomes --exclude=cache
				// --exclude=lib placed ahead of the path.
				String[] cutstr = ignData.split("[|]");
				if(cutstr.length>0)
				{
					for(int i = 0; i < cutstr.length; i++){  
						str.add("--exclude=" + cutstr[i]);
					}  
				}
			}
			
			Log.d(TAG, "str=" + str);
			
			strCmd.addAll(Arrays.asList("tar", "-zcvf", savaFilePath));
			strCmd.addAll(str);
			if(DataPath.equals(mDefaultDataPath))
			{
				strCmd.add(DataPath);
			}
			else
			{
				strCmd.add(DataPath);
			}
			
		} else {
			// A missing archive for one entry counts as success, so restore moves on to the next
			// key.
			if (!new File(savaFilePath).exists()) {
				NotifyClient("UNZIP will return true but " + fileName + " not exits!");
				return true;
			}
			// Extracting with -C / puts files back at the absolute locations archived at backup,
			// since tar stored them without the leading slash.
			strCmd = Arrays.asList("tar", "-xzvf", savaFilePath, "-C", "/");
		}

		Log.d(TAG, "start doZipAndCopyFile:" + strCmd);
		int retDoCmd = RootCmd.runCmdSilent(strCmd.toArray(new String[0]));
		
		if (retDoCmd != 0) {
			Log.e(TAG, "docmd:" + strCmd + " failed, because ret=" + retDoCmd);
			ispack = false;
		}else{
			if(!mIsBackUp){
				File outFile = new File(DataPath);
				// For /data/data/a.b/files the split gives ["", "data", "data", "a.b", "files"],
				// so array[4] is the first directory below the app's data root, and that whole
				// subtree gets mode 777.
				String[] array = DataPath.split("/");
				if(DataPath.contains(mDefaultDataPath) && array.length > 4){
					
					strCmd = Arrays.asList("chmod", "-R", "777", mDefaultDataPath + "/" + array[4]);
				}else{
					if(outFile.exists() && outFile.isDirectory()){
					
						strCmd = Arrays.asList("chmod", "-R", "777", DataPath);
					}else if(outFile.exists() && outFile.isFile()){
						strCmd = Arrays.asList("chmod", "777", DataPath);
					}
				}
				Log.d(TAG, "doZipAndCopyFile:" + strCmd);
				retDoCmd = RootCmd.runCmdSilent(strCmd.toArray(new String[0]));
				// A chmod failure is only logged; the entry still counts as restored.
				if(retDoCmd != 0){
					Log.e(TAG, "docmd:" + strCmd + " failed, because ret=" + retDoCmd + ", May be chmod the apk data root dir right!");
				}
			}
		}

		return ispack;
	}
	
	/**
	 * Success is judged by whether the path is gone afterwards, not by rm's result, so a path that
	 * never existed counts as deleted.
	 */
	private boolean doDeleteFile(String FilePath){
		boolean isDeleted = false;
		
		String[] strCmd = {"rm", "-Rf", FilePath};
		RootCmd.runCmd(strCmd);	
		File file = new File(FilePath);
		isDeleted =  file.exists() ? false : true;
		return isDeleted;
	}

	private void KillAppIfRun() {
		if (mCtx != null) {
			ToolKit.killProcess(mCtx, mPkgName);
		}
	}

}
