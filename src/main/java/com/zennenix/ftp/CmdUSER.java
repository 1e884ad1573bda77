package com.zennenix.ftp;

public class CmdUSER extends FtpCmd implements Runnable 
{
	private String input;

	public CmdUSER(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
		this.input = input;
	}

	public void run() 
	{
		// any user name is taken; the password decides nothing either
		sessionThread.writeString("331 Send password for " + getParameter(input) + "\r\n");
	}
}
