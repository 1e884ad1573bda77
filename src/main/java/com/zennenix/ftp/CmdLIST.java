package com.zennenix.ftp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CmdLIST extends FtpCmd implements Runnable 
{
	private String input;

	public CmdLIST(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
		this.input = input;
	}

	public void run() 
	{
		String param = getParameter(input);
		if (param.startsWith("-")) 
		{
			// options such as -la are passed over
			param = param.contains(" ") ? param.substring(param.indexOf(" ") + 1).trim() : "";
		}
		File target = param.isEmpty() ? sessionThread.getWorkingDir() : sessionThread.resolvePath(param);
		if (target == null || !target.exists()) 
		{
			sessionThread.writeString("450 No such file or directory\r\n");
			return;
		}
		File[] files = target.isDirectory() ? target.listFiles() : new File[] { target };
		if (files == null) 
		{
			sessionThread.writeString("450 Can't read directory\r\n");
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
		StringBuilder listing = new StringBuilder();
		for (File file : files) 
		{
			listing.append(file.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--")
					.append(String.format(Locale.US, " 1 owner group %13d ", file.length()))
					.append(format.format(new Date(file.lastModified()))).append(" ")
					.append(file.getName()).append("\r\n");
		}
		sessionThread.transferData(new ByteArrayInputStream(listing.toString().getBytes(StandardCharsets.UTF_8)), null);
	}
}
