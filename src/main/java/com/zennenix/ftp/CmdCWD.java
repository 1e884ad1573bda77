package com.zennenix.ftp;

import java.io.File;

public class CmdCWD extends FtpCmd implements Runnable 
{
	private String input;

	public CmdCWD(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
		this.input = input;
	}

	public void run() 
	{
		File dir = sessionThread.resolvePath(getParameter(input));
		if (dir == null) 
		{
			sessionThread.writeString("550 Invalid name or chroot violation\r\n");
		} 
		else if (!dir.isDirectory()) 
		{
			sessionThread.writeString("550 Can't CWD to invalid directory\r\n");
		} 
		else 
		{
			sessionThread.setWorkingDir(dir);
			sessionThread.writeString("250 CWD successful\r\n");
		}
	}
}
