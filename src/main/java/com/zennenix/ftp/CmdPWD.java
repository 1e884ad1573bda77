package com.zennenix.ftp;

public class CmdPWD extends FtpCmd implements Runnable 
{
	public CmdPWD(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
	}

	public void run() 
	{
		sessionThread.writeString("257 \"" + sessionThread.clientPath(sessionThread.getWorkingDir()) + "\"\r\n");
	}
}
