package com.zennenix.xcserver;

import android.os.FileObserver;

import java.io.File;

public class ShareFolderPictureObserver extends FileObserver{
	private static final String TAG = "XcServer"; 
	public String m_rootDir = null;
	private static final int ADD_EVENTS = MOVED_TO | CLOSE_WRITE;
	private static final int REMOVE_EVENTS = DELETE | MOVED_FROM | CLOSE_WRITE;
	private static final int OBSERVER_EVENTS = ADD_EVENTS | REMOVE_EVENTS;
	private static final String DCIM_PATH = "/sdcard/DCIM/";
	
	public ShareFolderPictureObserver(String path){
		super(path);
		m_rootDir = path;
		File rootDirFile = new File(m_rootDir);
		if(!rootDirFile.exists()){
			rootDirFile.mkdir();
		}
	}
	
	@Override
	public void onEvent(int event, String path) {
		File fullPath = new File(m_rootDir, path);
		String fullPathStr = fullPath.getPath();
		Log.d(TAG, "File " + fullPathStr + " changed: " + Integer.toHexString(event));
		
		File dcimDir = new File(DCIM_PATH);
		if(!dcimDir.exists()){
			dcimDir.mkdir();
		}
		
		//delete
		if(isPictureFilename(path)){
			if((event & REMOVE_EVENTS) != 0){
				String []removeDcimPictureCmdArgs = new String[]{"rm",DCIM_PATH + path};
				Log.d(TAG, "runCmd:rm " + DCIM_PATH + path);
				RootCmd.runCmd(removeDcimPictureCmdArgs);
			}
			
			// add
			if((event & ADD_EVENTS) != 0){
				String []copyDcimPictureCmdArgs = new String[]{"cp","-f",fullPathStr,DCIM_PATH + path};
				Log.d(TAG, "runCmd:cp -f "+fullPathStr+" " + DCIM_PATH + path);
				RootCmd.runCmd(copyDcimPictureCmdArgs);
			}
		}
	}
	
	private boolean isPictureFilename(String fileName){
		boolean result = false;
		if(fileName != null){
			String lowFileName = fileName.toLowerCase();
			result = (lowFileName.endsWith(".jpg") || lowFileName.endsWith(".jpeg") || lowFileName.endsWith(".bmp") 
					|| lowFileName.endsWith(".png") || lowFileName.endsWith(".gif") 
					|| lowFileName.endsWith(".ico") || lowFileName.endsWith(".raw"));
		}
		return result;
	}
}
