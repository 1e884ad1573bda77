package com.zennenix.ftp;

public class CmdQUIT extends FtpCmd implements Runnable 
{
	public CmdQUIT(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
	}

	public void run() 
	{
		sessionThread.writeString("221 Goodbye\r\n");
		sessionThread.closeSocket();
	}
}
