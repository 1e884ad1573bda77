package com.zennenix.xcserver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class XcServerSocket implements Runnable 
{
    private static final String TAG = "XcServer";
    public static final int SERVERPORT = 51706;
    public static final String SEND_INPUT_MESSAGE = "com.zennenix.xcinput.action.INPUT";

    String content = null;
    Context m_context = null;
    
    XcServerSocket(Context context)
    {
    	m_context = context;
    }
    
    @Override
	public void run() 
	{
		try 
		{
			Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..." + getLocalIpAddress());
			ServerSocket ss = new ServerSocket(SERVERPORT);
			while (true) 
			{
				// 代码一直阻塞在accept()方法处，直到有客户端连接之后，程序才会继续往后执行。（使用循环结构，接受多个客户端）
				Socket socket = ss.accept();
				Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06bd\ufffd\ufffd\ufffd...");
				InetAddress address = ss.getInetAddress();
				Log.d(TAG, "Connection from==>" + address.getHostName()
						+ "/t" + address.getHostAddress());
				try 
				{
					Log.d(TAG, "__________1");
					// 读取客户端发送过来的消息
					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					Log.d(TAG, "__________2");
					PrintWriter out = new PrintWriter(socket.getOutputStream(),true); 
					// 3.读取客户端发过来的数据
					if ((content = br.readLine()) != null) 
					{
						Log.d(TAG, "socket recive:" + content);
						ProcessContent(content);
					}
				} 
				catch (Exception e) 
				{
					Log.Hd(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ud8e1");
					e.printStackTrace();
				} 
				finally 
				{
					socket.close();
					System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0631\u0561\ufffd");
				}
			}
		} 
		catch (Exception e) 
		{
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ud8e1");
			e.printStackTrace();
		}
	}
    
    void ProcessContent(String str)
    {
    	Log.d(TAG, "ProcessContent and str:" + str);
    	if(str.startsWith("INPUT"))
    	{
    		Log.d(TAG, "ProcessContent and str.startsWith(INPUT)");
    		String []strSplit = str.split("INPUT:", 2);//limit 2 split once
    		String inputCmd = strSplit[1];
    		sendInputMsg(inputCmd);
    	}
    }
    
    public String getLocalMacAddress() 
    {
        WifiManager wifi = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    } 
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        	Log.He("WifiPreference IpAddress", ex.toString());
        } 
        return null;    
    }
    
    void sendInputMsg(String inputMsg) {
		Log.d(TAG, "sendInputMsg and msg:" + inputMsg);
		Intent intent = new Intent();
		intent.setAction(SEND_INPUT_MESSAGE);

		// 放入你需要发送的数据
		intent.putExtra("input_content", inputMsg);
		// 发送广播
		m_context.sendBroadcast(intent);
	}
}
