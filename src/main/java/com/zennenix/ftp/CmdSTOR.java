package com.zennenix.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CmdSTOR extends FtpCmd implements Runnable 
{
	private String input;

	public CmdSTOR(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
		this.input = input;
	}

	public void run() 
	{
		File file = sessionThread.resolvePath(getParameter(input));
		if (file == null || file.isDirectory()) 
		{
			sessionThread.writeString("550 Invalid name or chroot violation\r\n");
			return;
		}
		try (FileOutputStream out = new FileOutputStream(file)) 
		{
			sessionThread.transferData(null, out);
		} 
		catch (IOException e) 
		{
			sessionThread.writeString("550 Can't write file\r\n");
		}
	}
}
