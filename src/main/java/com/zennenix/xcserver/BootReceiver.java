package com.zennenix.xcserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;
import android.util.Log;

import com.zennenix.xcserver.tool.ToolKit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class BootReceiver extends BroadcastReceiver {
	private static final String TAG = "XcServer";
	private static Context 	mContext = null; 		// 全局的context 
	static final String  ACTION = "android.intent.action.BOOT_COMPLETED";
	
	public static void UpdateVolume(Context context){  
		final AudioManager am = (AudioManager)context.getSystemService( context.AUDIO_SERVICE);  
		new Thread(new Runnable() 
		{
			@Override
			public void run() {			
				String volValue = SystemProperties.get("xcplayer.volume","-1");
				int iVolValue = Integer.parseInt(volValue);				
				if(iVolValue>=0)  
				{
					am.setStreamVolume(AudioManager.STREAM_MUSIC,iVolValue,0);
					Log.d(TAG, "setStreamVolume:"+volValue);
				}else  
				{
					volValue =SystemProperties.get("sys.currentVolume","15");;
					iVolValue =Integer.parseInt(volValue);
					am.setStreamVolume(AudioManager.STREAM_MUSIC,iVolValue,0);
					Log.d(TAG, "setStreamVolume:"+volValue);
				}
			}
		}).start() ; 
	} 
	
	public static Context getInstance()  
	{  
		if (null == mContext)  
		{  
			Log.e(TAG, "Global context not set");  
			return null;
		}  
		return mContext.getApplicationContext();  
	}  
 	
	private boolean isConnected() 
	{

		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) 
		{
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) 
			{
				return true; // have netowrk
			}
		}
		return false;// no network
	}
	
	boolean isDnsOk()
	{
		HttpGet hGet = new HttpGet("https://www.baidu.com/");
		boolean ret = false;
        try 
        {    
            HttpClient hClient = new DefaultHttpClient(); 
            hClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); 
            hClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8000); 
            
            HttpResponse response = hClient.execute(hGet);
            if (response.getStatusLine().getStatusCode() == 200) 
            {  
            	Log.d(TAG,"DNS OK");
            	ret = true;
            }else
            {    
            	Log.d(TAG,"DNS not OK!");
            }
        }catch(ConnectTimeoutException e)
        {
        	Log.d(TAG,"Connect time out!");
        }catch (IOException e)
        {
        	Log.d(TAG,"IOException");
        }finally
        {
        	hGet.abort();
        	// any other failure is swallowed and reported as the current result
        	return ret;
        }
	}
	
	//允许多线程的线程类，主要是指引起阻碍的函数使用子线程
	public class DNSLookupThread extends Thread{
		private String hostname;
		private InetAddress addr;
		public DNSLookupThread(String hostname){
			this.hostname = hostname;
		}
		
		@Override
		public void run(){
			try {
				InetAddress add = InetAddress.getByName(hostname);
				set(add);
			} catch (UnknownHostException uhe){
				//Host unknown	
			}
		}
		
		private synchronized void set(InetAddress addr){
			this.addr = addr;
		}
		
		public synchronized String getIP(){
			return addr != null ? addr.getHostAddress() : null;
		}
	}	
	
	private String getIp()
	{
		String strReturnIp=null;
		DNSLookupThread dTh =  new DNSLookupThread("");
		try{
			dTh.start();
			dTh.join(3000);
			
			strReturnIp= dTh.getIP();
		}catch(Exception e)
		{
			e.printStackTrace();
			Log.d(TAG,"get Ip failed!");
		}
		return strReturnIp;
	}
	
	private void configDNS() 
	{		
		if (isConnected()) 
		{
			{
	    		Log.d(TAG,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");	    		  		
	    		new Thread(new MyRunnable()).start();
			}
		}else
		{
			Log.d(TAG,"");		
		}
	}
	public class MyRunnable implements Runnable  
	{
		public MyRunnable(){

		}
	     @Override  
	     public void run()  
	     {  	   
	    	 Log.d(TAG,"start runnable");
	    	 String sIp = getIp();
	    	 Log.d(TAG,""+sIp);
    		if(sIp==null)
    		{    
    			Log.d(TAG,"set net.dns1");
	    		SystemProperties.set("net.dns1", "8.8.8.8");
    		}else
    		{
    			Log.d(TAG,"");
    		}
    		
	     }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG,"xcserver\ufffd\ufffd\ufffd\ufffd\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd .....");
		mContext = context;
		UpdateVolume(context);
		{
			ToolKit.CheckAndOpenWifi(mContext,false);
		}
		
		Intent loadXcService = new Intent(context, XcService.class);
		context.startService(loadXcService);
		
		/**启动ftp 服务器*/
	    SwiFTPServer.startFtpService(context);
	    
	    configDNS();
	}  

}
