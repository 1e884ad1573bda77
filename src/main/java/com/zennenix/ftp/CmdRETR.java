package com.zennenix.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CmdRETR extends FtpCmd implements Runnable 
{
	private String input;

	public CmdRETR(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
		this.input = input;
	}

	public void run() 
	{
		File file = sessionThread.resolvePath(getParameter(input));
		if (file == null || !file.isFile()) 
		{
			sessionThread.writeString("550 File not found or chroot violation\r\n");
			return;
		}
		try (FileInputStream in = new FileInputStream(file)) 
		{
			sessionThread.transferData(in, null);
		} 
		catch (IOException e) 
		{
			sessionThread.writeString("550 Can't read file\r\n");
		}
	}
}
