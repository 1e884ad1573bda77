package com.zennenix.xcserver;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zennenix.ftp.Defaults;

import java.io.File;

import org.swiftp.FTPServerService;

public class SwiFTPServer 
{
	private Context mContext = null;
	private static final String TAG = "xcftp";

	SwiFTPServer()
	{
		mContext = BootReceiver.getInstance();
	}
	
	public void onInit()
	{
		String dir = PreferenceUtils.getPrefString(mContext, "chrootDir", Defaults.chrootDir);
		File ftprootDir = new File(dir);
		if (!ftprootDir.isDirectory()) 
		{
		}
	}
	
	public static void startFtpService(Context context)
	{
	    Intent intent = new Intent(context, FTPServerService.class);
	    
	    if (!FTPServerService.isRunning()) 
	    {
	    	String status = Environment.getExternalStorageState();
		    if (!Environment.MEDIA_MOUNTED.equals(status))
		    {
		    	Log.d(TAG, "mediacard not mounted");
		    }
		    else
		    {
		    	Log.d(TAG, "begin start ftpserver");
			    SwiFTPServer.CreateWeixinPhoto();
		    	
			    // sdcard must be ready ,otherwise will quick
			    context.startService(intent);
		    }
	    }
	}
	
	// Create the dir for weixin to save photo;
	private static void CreateWeixinPhoto()
	{
	    String path = "/sdcard/Tencent/MicroMsg/WeiXin";
	    File weixinDir = new File(path);
	    if (!weixinDir.exists())
	    {
	    	Log.d(TAG, "Creating dirs for weixin");
	    	weixinDir.mkdirs();
	    }
	}
}
