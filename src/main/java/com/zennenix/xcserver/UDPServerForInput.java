package com.zennenix.xcserver;

import android.content.Context;
import android.content.Intent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public final class UDPServerForInput
{
	private static final String TAG = "XcServer";
	
	private int m_port = 6000;
	
	private Context m_context = null;
	private DatagramSocket serverSocket;
	public byte[] buf_recv = new byte[512];
	private DatagramPacket serverPacket;
	private ServerThread serverThread = new ServerThread();
	public static final String SEND_INPUT_MESSAGE = "com.zennenix.xcinput.action.INPUT";
	
	class ServerThread implements Runnable
	{
		public void run()
		{	
			try 
			{
				Log.d(TAG, "UDP Server Reciving...");
				while (true)
				{
					serverSocket.receive(serverPacket);

					String strReceive = new String(serverPacket.getData(), 0,
							serverPacket.getLength(), "GBK");

					Log.d(TAG, "Server: Message received: " + strReceive + "\n\tlength : " + serverPacket.getLength());
					
					if (!(strReceive.isEmpty()) && strReceive != "")
					{
						sendInputMsg(strReceive);
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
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
	public UDPServerForInput(Context contex, int port)
	{
		m_context = contex;
		m_port = port;
	}
	
	public void startServer()
	{
		try
		{
			serverSocket = new DatagramSocket(m_port);
			serverPacket = new DatagramPacket(buf_recv, buf_recv.length);
			Log.d(TAG, "UDPServerSocket for input has been inited...");
			(new Thread(serverThread)).start();
		}
		catch(SocketException e)	
		{
			e.printStackTrace();
			return;
		}
	}
}
