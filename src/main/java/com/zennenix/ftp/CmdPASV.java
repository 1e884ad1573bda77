package com.zennenix.ftp;

import java.net.InetAddress;

public class CmdPASV extends FtpCmd implements Runnable 
{
	public CmdPASV(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
	}

	public void run() 
	{
		int port = sessionThread.onPasv();
		InetAddress addr = sessionThread.getDataSocketPasvIp();
		if (port == 0 || addr == null) 
		{
			sessionThread.writeString("502 Couldn't open a port\r\n");
			return;
		}
		sessionThread.writeString("227 Entering Passive Mode (" + addr.getHostAddress().replace('.', ',') 
				+ "," + (port / 256) + "," + (port % 256) + ")\r\n");
	}
}
