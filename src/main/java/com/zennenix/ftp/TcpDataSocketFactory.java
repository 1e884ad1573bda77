package com.zennenix.ftp;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Data connections over TCP: to the client's address after PORT, or from it on a port of ours after PASV. */
public class TcpDataSocketFactory extends DataSocketFactory 
{
	private static final String TAG = TcpDataSocketFactory.class.getSimpleName();
	private static final int ACCEPT_TIMEOUT_MS = 30000;
	private InetAddress localAddress;
	private ServerSocket pasvServer = null;
	private InetAddress remoteAddr = null;
	private int remotePort = 0;
	private long totalTraffic = 0;

	/** localAddress: the control connection's own address, where PASV listens. */
	public TcpDataSocketFactory(InetAddress localAddress) 
	{
		this.localAddress = localAddress;
	}

	public boolean onPort(InetAddress dest, int port) 
	{
		closePasv();
		remoteAddr = dest;
		remotePort = port;
		return true;
	}

	public int onPasv() 
	{
		closePasv();
		remoteAddr = null;
		try 
		{
			pasvServer = new ServerSocket(0, 1, localAddress);
			pasvServer.setSoTimeout(ACCEPT_TIMEOUT_MS);
			return pasvServer.getLocalPort();
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "PASV listen failed: " + e);
			return 0;
		}
	}

	public Socket onTransfer() 
	{
		try 
		{
			if (pasvServer != null) 
			{
				return pasvServer.accept();
			}
			if (remoteAddr != null) 
			{
				return new Socket(remoteAddr, remotePort);
			}
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "Data connection failed: " + e);
		} 
		finally 
		{
			// each transfer needs a new PORT or PASV
			closePasv();
			remoteAddr = null;
		}
		return null;
	}

	public InetAddress getPasvIp() 
	{
		return localAddress;
	}

	public void reportTraffic(long traffic) 
	{
		totalTraffic += traffic;
		Log.d(TAG, "Transferred " + traffic + " bytes, " + totalTraffic + " in this session");
	}

	private void closePasv() 
	{
		if (pasvServer != null) 
		{
			try 
			{
				pasvServer.close();
			} 
			catch (IOException e) 
			{
				Log.d(TAG, "Close failed: " + e);
			}
			pasvServer = null;
		}
	}
}
