package com.zennenix.ftp;

public class CmdSYST extends FtpCmd implements Runnable 
{
	public CmdSYST(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
	}

	public void run() 
	{
		sessionThread.writeString("215 UNIX Type: L8\r\n");
	}
}
