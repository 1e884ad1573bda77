package com.zennenix.ftp;

public class CmdPASS extends FtpCmd implements Runnable 
{
	public CmdPASS(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
	}

	public void run() 
	{
		sessionThread.writeString("230 Access granted\r\n");
	}
}
