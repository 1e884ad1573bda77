package com.zennenix.ftp;

public class CmdTYPE extends FtpCmd implements Runnable 
{
	private String input;

	public CmdTYPE(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
		this.input = input;
	}

	public void run() 
	{
		// files always go as they are: binary and ASCII are both accepted
		String type = getParameter(input).toUpperCase();
		if (type.equals("I") || type.equals("A") || type.equals("L 8")) 
		{
			sessionThread.writeString("200 Type set to " + type + "\r\n");
		} 
		else 
		{
			sessionThread.writeString("504 Type not supported\r\n");
		}
	}
}
