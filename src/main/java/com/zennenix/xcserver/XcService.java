/*
 * Runs as a background service that turns a fixed set of broadcast actions into colon-prefixed
 * text messages sent over a client socket, and drives a floating overlay and an install tip
 * through a main-thread Handler. onStartCommand registers the receiver, starts the socket client
 * on a separate thread, starts the other servers and, when the shared folder and external storage
 * are both usable, a file observer. c_socket is assigned by that thread, so messages sent before
 * it is set are dropped by the null check in sendSocketMsg. An install result carrying the
 * extra-data marker makes the service unpack archives listed in a config.ini under the shared
 * folder, using root shell commands.
 */
package com.zennenix.xcserver;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.SystemProperties;

import com.zennenix.xcserver.tool.IniFile;
import com.zennenix.xcserver.tool.ToolKit;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class XcService extends Service{

	public final static  boolean isDoubleServer = false;
 private static final String RESULT_KEY = "result";
 /**
  * Install results are forwarded only while this is non-empty, and only when the result text
  * contains it.
  */
 public static String mCurrInstallPkgName = "";
 private static final String PAY_URL_KEY = "pay_url";
 /**
  * Assigned on the thread started by startSocketClient and read from main-thread callbacks; it
  * stays null until that thread creates it, or for good if construction throws.
  */
 ClientSocket c_socket =null;
 LocalSocketServer mLocalSocketServer = null;
 private static final String NOTICE_KEY = "input_statue";
 private static final String TAG = "XcServer";
 public final static String NOTICE_XCIME_START = "com.zennenix.xcserver.action.XCIME_START";  
 public final static String NOTICE_CURR_APPNAME = "com.zennenix.xcserver.action.CURR_APPNAME";  
 public final static String NOTICE_INSTALL_RESULT = "com.zennenix.xcserver.action.INSTALL_LOCALAPK_RESULT";  
 public final static String SEND_PAY_MESSAGE="com.zennenix.xcserver.action.PAY"; 
 public final static String NOTICE_CRASHED_APP="com.zennenix.xcserver.action.APP_CRASHED"; 
 public final static String NOTICE_ADDAPK_TO_BOX="com.zennenix.xcserver.action.ADD_APP_TO_BOX"; 
 
 private MyFloatManager manager;
 /**
  * Holds the action the overlay runnable performs, either flag_start or flag_end. The runnable
  * reads it when it runs, not when it is posted, so two posts made in quick succession both act on
  * the latest value.
  */
 private int flag = 0;
 private int flagIstTip = 0;
 private final int flag_start = 1;
 private final int flag_end = 2;
 private Handler handler = new Handler();
 /**
  * Shows or dismisses the floating overlay. On dismissal it also tells the peer with "EXITFSCR:1",
  * provided the socket exists.
  */
 private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			switch (flag) {
			case flag_start:
				manager.show();
				break;
			case flag_end:
				manager.dismiss();
				if (c_socket!=null) {
									c_socket.send("EXITFSCR:1");
				}
				break ;

			default:
				break;
			}
		}
	}; 

	 /**
	  * Follows the same pattern as the overlay runnable, but for the install tip, selected by
	  * flagIstTip.
	  */
	 private Runnable runnableIstTip = new Runnable() {
			
			@Override
			public void run() {
				switch (flagIstTip) {
				case flag_start:
					manager.showIstTip();
					break;
				case flag_end:
					manager.dismissIstTip();
					break ;

				default:
					break;
				}
			}
		}; 
 
 
 
 private BroadcastReceiver myBroadCast = new BroadcastReceiver() { //监听

         @Override
         public void onReceive(Context context, Intent intent) {
                 String action = intent.getAction();
                 Log.d(TAG, "action:"+action);
                 if (action.equals(SEND_PAY_MESSAGE)) {
                         String strExtra1 = intent.getExtras().getString(PAY_URL_KEY);
                         Log.d(TAG, "receive SEND_PAY_MESSAGE and pay_url:"+strExtra1);
                   
                    	sendSocketMsg("URL:"+strExtra1);
                         
                 }else if(action.equals(NOTICE_XCIME_START)){
                   	 String strExtra1 = intent.getExtras().getString(NOTICE_KEY);
                        Log.d(TAG, "receive NOTICE_XCIME_START");
                        sendSocketMsg("INPUT:"+strExtra1);
             	 
                 }else if (action.equals(NOTICE_CURR_APPNAME)){
                	 Log.d(TAG, "receive NOTICE_CURR_APPNAME");
          
                	 String pkgName = intent.getExtras().getString("pkgName");
                    
                     // Download-provider UI packages are not reported as the running app.
                     if (!pkgName.contains("providers.downloads.ui")) {
	                	  sendSocketMsg("RUNAPP:"+pkgName);
					}
                 }else if (action.equals(NOTICE_INSTALL_RESULT)){
                	 // The install tip is dismissed for every install result, before the result is
                	 // examined.
                	 flagIstTip = flag_end;
                	 handler.post(runnableIstTip);
                	 String strExtra1 = intent.getExtras().getString(RESULT_KEY);
                	 Log.d(TAG, "receive NOTICE_INSTALL_RESULT");
                	 // The expected form is "pkg|marker". For example, "com.a.b|1" splits to
                	 // ["com.a.b","1"] and extra data is installed for com.a.b, while a bare
                	 // "com.a.b" has length 1 and is skipped. The unsplit string, marker included,
                	 // is what gets forwarded.
                	 String arr[]= strExtra1.split("\\|");
                	 if (arr.length>1&&arr[1].equals("1")) { //判断是否有install extra data
                		 installExtraData(arr[0]);
					}
                	 if (!mCurrInstallPkgName.isEmpty() &&strExtra1.contains(mCurrInstallPkgName)) {
                		 sendSocketMsg("INSTLL_RESULT:"+strExtra1);
                	 }
                	 
                 }else if(action.equals(NOTICE_CRASHED_APP)){
                	 Bundle bun =  intent.getExtras();
           	     String strExtra1 = bun.getString("appName");
           	     String strExtra2 = bun.getString("reason");
           	     
           	    Log.d(TAG, "receive NOTICE_CRASHED_APP "+strExtra1+" "+strExtra2);
           	     
           	    ProcessCrashApp(strExtra1, strExtra2);
           	    
                 }else if(action.equals(NOTICE_ADDAPK_TO_BOX)){
                	 String strExtra1 = intent.getExtras().getString("apkFileName");
           	     Log.d(TAG, "receive NOTICE_ADDAPK_TO_BOX");
           	     if (!strExtra1.isEmpty() ) {
           	     	sendSocketMsg("ADD_APK:"+strExtra1); 	
					}
           	     
                 }else if(action.equals ("com.download.SendStartMessage") ){
                	 Log.d(TAG, "XCPLAYER_VM_DOWNLOAD_START:");
                	 sendSocketMsg("XCPLAYER_VM_DOWNLOAD_START:") ;	 
                 }else if(action.equals ("com.download.SendEndMessage") ){
                	 Log.d(TAG, "XCPLAYER_VM_DOWNLOAD_END:");
                	 sendSocketMsg("XCPLAYER_VM_DOWNLOAD_END:") ;
                 }else if(action.equals ("com.xcserver.StartFloatBack") ){
                	 Log.d(TAG, "StartFloatBack");
                	 flag = flag_start;
                	 handler.post(runnable);
                 }else if(action.equals ("com.xcserver.DismissFloatBack") ){
                	 Log.d(TAG, "DismissFloatBack");
                	 flag = flag_end;
                	 handler.post(runnable);
                 }else if(action.equals ("full_screen_tobox") ){
                	 Log.d(TAG, "full_screen_tobox");
                	 flag = flag_end;
                	 handler.post(runnable);
                 }else if(action.equals ("com.xcserver.ShowInstallDialog")){
                	 Log.d(TAG, "ShowInstallDialog");
                	 flagIstTip = flag_start;
                	 handler.post(runnableIstTip);
                 }
                 
                 
         }
         	// Debounce state, kept inside the receiver instance across broadcasts.
         	private long mCurTime = 0;
         	private long mProTime = 0;
			String mLastCrashPkgName = "";
         private void ProcessCrashApp(String appName,String reason){
        	 //对于重复相同的事件做处理
        	 mProTime = SystemClock.elapsedRealtime() - mCurTime ;
        	 mCurTime =SystemClock.elapsedRealtime() ;
        	 if (mProTime < 2000 && appName.equals(mLastCrashPkgName)) {
				Log.d(TAG, "ProcessCrashApp received Repeat "+appName);
				return ;				
			}
        	 boolean isPkgExitByForce = ToolKit.isPkgExitByForceKill(appName);
        	 // A force report not attributed to a force kill by ToolKit is dropped before
        	 // mLastCrashPkgName is updated, so it does not affect later debouncing.
        	 if (reason.equals("force") && !isPkgExitByForce) {
				Log.d(TAG, "ProcessCrashApp received force "+appName+" but does not caused by xcserver, Maybe it cause by install apk");
				return;
			}
        	 
        	mLastCrashPkgName = appName;
    		 // 1 means force kill, 2 means crash, and 0 covers any other reason string.
    		 int exit_code = 0;
    		 if (reason.equals("force") && isPkgExitByForce) {
				exit_code = 1;
				Log.d(TAG, appName+" exit by manal force");
			}else if(reason.equals("crash")){
				exit_code = 2;
				Log.d(TAG, appName+" exit by crash");
			}
    		 sendSocketMsg("CRASHED_APP:"+appName+"|"+exit_code);
         }
         
         // Drops the message with no error when the socket has not been created yet.
         void sendSocketMsg(String msg){
              if (c_socket!=null) {
 	             	 c_socket.send(msg);
  			}
         }
         
 };
	@Override
		public IBinder onBind(android.content.Intent intent) {
				return null;
		}

private  ShareFolderPictureObserver mFileObserver=null;
	public void onDestroy() {
	    if (null != mFileObserver) {
	      mFileObserver.stopWatching();
	    }
	  super.onDestroy();
	}
	 private boolean isVmUseNAT= true;  
 /**
  * Connects off the calling thread. In NAT mode, host and port come from system properties with
  * defaults, and a LocalSocketServer is started around the client. Any exception is only logged,
  * which leaves c_socket unset.
  */
 private void startSocketClient(){
	 
	 Thread t1 = new Thread(new Runnable() {
	
				@Override
				public void run() {
					try {
						if (isVmUseNAT) {
							c_socket = new ClientSocket(getApplicationContext(),SystemProperties.get("zennenix.xcserver.host","10.0.2.2"),SystemProperties.getInt("zennenix.xcserver.port",6000));
							mLocalSocketServer = new LocalSocketServer(c_socket);
							mLocalSocketServer.startServer();
						}else {
							c_socket = new ClientSocket(getApplicationContext(),"192.168.56.1",SystemProperties.getInt("zennenix.xcserver.port",6000));
						}
					} catch (Exception e) {
						Log.Hd(TAG, "startSocketClient failed, because of Exception");
					}
	
				}
			});
	 	t1.start();
	 
 }
		
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
			IntentFilter myFilter=new IntentFilter();  
	        myFilter.addAction(SEND_PAY_MESSAGE);  
	        myFilter.addAction(NOTICE_XCIME_START);  
	        myFilter.addAction(NOTICE_CURR_APPNAME);  
	        myFilter.addAction(NOTICE_INSTALL_RESULT);  
	        myFilter.addAction(NOTICE_CRASHED_APP);  
	        myFilter.addAction(NOTICE_ADDAPK_TO_BOX);
	        myFilter.addAction ("com.download.SendStartMessage");
	        myFilter.addAction ("com.download.SendEndMessage");
	        myFilter.addAction ("com.xcserver.StartFloatBack");
	        myFilter.addAction ("com.xcserver.DismissFloatBack");
	        myFilter.addAction ("full_screen_tobox");
	        myFilter.addAction("com.xcserver.ShowInstallDialog");
	        registerReceiver(myBroadCast,myFilter);  
	        
	        startSocketClient();
	        // The command server and the UDP input server are started next to the client socket;
	        // each start command reaches these lines again.
	        new Thread(new XcServerSocket(getApplicationContext())).start();
	        new UDPServerForInput(getApplicationContext(), 6000).startServer();
	        // The observer is created only when the shared folder and external storage both pass
	        // their read/write checks.
	        if (isShareFolderExist() && isSdcardNormal()) {
	        	mFileObserver = new ShareFolderPictureObserver("/mnt/shared/ShareFolder");
	        	mFileObserver.startWatching();
	        }
	       // The overlay manager is obtained once; later start commands keep the existing
	       // instance.
	       if (manager == null) {
	    	   manager = MyFloatManager.getInstance(getApplicationContext()); 
	       }
		return super.onStartCommand(intent, flags, startId);
	}

	
	String getCurrPackageName(){
				Log.d(TAG, "getCurrPackageName begin");
			   String packageName = "";
			   // Returns the package of the top activity in the most recent task, or "" when the
			   // activity manager is unavailable.
			   ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
			   if (mActivityManager != null) {
			 	   ComponentName componentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
			 	   packageName = componentName.getPackageName();
			 	   Log.d(TAG, "getCurrPackageName:"+packageName);
				}
			   Log.d(TAG, "getCurrPackageName end");
			   return packageName;
	}
	
	String getCurrAppName(String pkgName){
		 Log.d(TAG, "getCurrAppName begin");
		 // An empty name returns "" without querying the package manager.
		 if (pkgName =="" || pkgName.isEmpty()) {		
		
			return "";
		 }
		 String appName = "";
			 final PackageManager pm = getApplicationContext().getPackageManager();
			 List<ApplicationInfo> installedList = pm.getInstalledApplications(0);
			 // Linear scan that skips system packages, so a system package name also yields ""
			 // even when it is installed.
			 for (ApplicationInfo info : installedList) {
				 if (((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
						continue ;
					} 	
				 Log.d(TAG, "getCurrAppName find installed packageName:"+info.packageName);
				 if (info.packageName.equals(pkgName)) {				
					 appName = pm.getApplicationLabel(info).toString();
					 break;
				 }
			}
			 Log.d(TAG, "getCurrAppName end and appName:"+appName);
			return appName;
	}
	/**
	 * 检测/mnt/shared/ShareFolder 可用
	 */
    public static boolean isShareFolderExist(){
    	// Returns true only when the folder exists and is both readable and writable. A folder
    	// that exists but fails either check returns false.
    	File ShareFolder = new File("/mnt/shared/ShareFolder");
    	if (ShareFolder.exists()) {
			if (ShareFolder.canRead() && ShareFolder.canWrite()) {
				Log.d(TAG,"ShareFolder Exist and return true");
				return true;
			}else {
				Log.d(TAG,"ShareFolder Exist but has exception");
			}
		}
    	Log.d(TAG,"isShareFolderExist return false");
    	return false;
    }
	
	/**
	 * 读写sdcard 可用
	 */
    public static boolean isSdcardNormal(){    	
    	// Requires the mounted state first. The storage directory must then exist and be both
    	// readable and writable.
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		Log.d(TAG,"isSdcardNormal return false because sdcard not mounted");
			return false;
		}else {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.exists()) {
				if (sd.canRead() && sd.canWrite()) {
					Log.d(TAG,"sdcard normal and return true");
					return true;	
				}else {
					Log.d(TAG,"sdcard Exist but has exception");
				}		
			}
	    	Log.d(TAG,"isSdcardNormal return false");
		}   	
    	return false;
    }
    
    private void installExtraData(String pkgName){
		Log.d(TAG, "installExtraData:"+pkgName);
		// Extra data sits in the shared folder under the package name, and config.ini is in its
		// "extra" subfolder.
		String orignal = "/mnt/shared/ShareFolder/"+pkgName;
		File configini = new File(orignal+"/extra/config.ini");
		if (configini.exists()) {
			//read config.ini  and unzip file and del data file 
			IniFile ini = new IniFile(configini);
			
			// Reads OVERLAY keys data1, data2, and so on until the first missing key. With data1
			// and data3 present but no data2, only data1 is processed. Each value is a target
			// path, unpacked from the matching dataN.tar.gz.
			for (int i = 1; true; i++) {
			  	String strTemp = ini.get("OVERLAY", "data"+i);		
		    	Log.d(TAG, "installExtraData delete tempPath:"+strTemp);
		    	if (strTemp == null) {
		    		Log.d(TAG, " installExtraData break zipfile loop!");
					break;
				}
		    	doUnzipFile(orignal+"/extra",strTemp, "data"+i);
			}
			
			// Applies a recursive chmod to each CHMOD path, with the same numbering and stopping
			// rule as the OVERLAY loop.
			for (int i = 1; true; i++) {
			 	String strTemp = ini.get("CHMOD", "data"+i);
		    	Log.d(TAG, "installExtraData chmod tempPath:"+strTemp);
		    	if (strTemp == null) {
		    		Log.d(TAG, " installExtraData break chmod loop!");
					break;
				}
		    	RootCmd.runCmd(new String[] {"chmod", "-R", "777", strTemp});
			}
		
		}else {
			Log.d(TAG, "installExtraData and !extraDataConfigFile.exists");
		}
}

private void doUnzipFile(String OriDataDirPath,String DataPath,String fileName) {

		// The archive name comes from the key name, e.g. extra/data1.tar.gz for key data1.
		String savaFilePath = OriDataDirPath + "/" + fileName + ".tar.gz";
		// The target is removed before extraction, so files from the old version at that path do
		// not survive.
		String[] strCmd = {"rm", "-Rf", DataPath};
		RootCmd.runCmd(strCmd);
		// Extraction is rooted at "/", so paths inside the archive land relative to the filesystem
		// root.
		strCmd = new String[] {"tar", "-xzvf", savaFilePath, "-C", "/"};
		Log.d(TAG, "doUnZipFile:"+Arrays.toString(strCmd));
		RootCmd.runCmd(strCmd);
		File file = new File(DataPath);
		if (file.exists())
		{
			// A directory gets a recursive chmod; a plain file gets a single chmod.
			if(file.isDirectory()){
				strCmd = new String[] {"chmod", "-R", "777", DataPath};
			}else if(file.isFile()){
				strCmd = new String[] {"chmod", "777", DataPath};
			}
		}
		Log.d(TAG, "doUnzipFile:"+ Arrays.toString(strCmd));
		RootCmd.runCmd(strCmd);
}

}
